/*
 * PSI node for an export clause that dispatches through the export-clause callback and lists the
 * export specifiers directly inside it. Unlike the neighbouring nodes, it is constructed from a
 * character buffer rather than an AST node, and it passes that buffer to the capability
 * superclass.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExportClause;
import com.huawei.ace.language.psi.JavaScriptExportSpecifier;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.capability.impl.JavaScriptExportClauseCapabilityImpl;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptExportClauseImpl extends JavaScriptExportClauseCapabilityImpl implements JavaScriptExportClause {

    /**
     * The buffer may be null. It is passed to the superclass as given.
     */
    public JavaScriptExportClauseImpl(@Nullable CharSequence buffer) {
        super(buffer);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitExportClause(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @Override
    @NotNull
    public List<JavaScriptExportSpecifier> getExportSpecifierList() {
        // Returns direct specifier children only, in tree order, or an empty list when the clause
        // names nothing.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptExportSpecifier.class);
    }
}
