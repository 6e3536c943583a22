/*
 * PSI node for a `this` type annotation; beyond its parent type node it only routes JavaScript
 * visitors to visitThisType.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptThisType;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class JavaScriptThisTypeImpl extends JavaScriptTypeImpl implements JavaScriptThisType {
    public JavaScriptThisTypeImpl(@NotNull final ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull final JavaScriptVisitor visitor) {
        visitor.visitThisType(this);
    }

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        // JavaScript visitors get the specific callback; any other PsiElementVisitor is handed to
        // the superclass's accept.
        if (visitor instanceof JavaScriptVisitor)
            this.accept((JavaScriptVisitor) visitor);
        else
            super.accept(visitor);
    }
}
