/*
 * Typed view of an entity-name node that exposes visitor dispatch and two optional children, an
 * identifier path or a require form. Each is found by scanning the direct children for the first
 * node of that type. Nothing is cached, so the lookups always reflect the current tree.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptEntityName;
import com.huawei.ace.language.psi.JavaScriptIdentifierPath;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptRequire;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptEntityNameImpl extends JavaScriptPsiElementImpl implements JavaScriptEntityName {
    public JavaScriptEntityNameImpl(@NotNull final ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitEntityName(this);
    }

    public void accept(final @NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Nullable
    public JavaScriptIdentifierPath getIdentifierPath() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptIdentifierPath.class);
    }

    /**
     * This lookup is independent of getIdentifierPath. When neither child is present both return
     * null, so callers must handle that case.
     */
    @Nullable
    public JavaScriptRequire getRequire() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptRequire.class);
    }
}
