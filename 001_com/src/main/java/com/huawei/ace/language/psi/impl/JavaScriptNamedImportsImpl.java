/*
 * Represents a named-imports node in the JavaScript PSI tree and gives access to the imported
 * bindings it contains. Visitors that are JavaScript-aware are sent to visitNamedImports, and any
 * other visitor takes the superclass path.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptImportedBinding;
import com.huawei.ace.language.psi.JavaScriptNamedImports;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.capability.impl.JavaScriptNamedImportsCapabilityImpl;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptNamedImportsImpl extends JavaScriptNamedImportsCapabilityImpl implements JavaScriptNamedImports {
    public JavaScriptNamedImportsImpl(@Nullable CharSequence buffer) {
        super(buffer);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitNamedImports(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Generic PsiElementVisitor instances have no visitNamedImports callback, so they fall
        // through to the superclass accept.
        if (visitor instanceof  JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @Override
    @NotNull
    public List<JavaScriptImportedBinding> getImportedBindingList() {
        // Only direct children of this type are collected, in tree order. An empty list, not null,
        // is returned when there are none.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptImportedBinding.class);
    }

}
