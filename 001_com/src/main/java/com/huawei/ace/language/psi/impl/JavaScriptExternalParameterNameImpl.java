/*
 * Named element for an external parameter name; its naming behavior is inherited from
 * JavaScriptNamedElementImpl, and this class only adds routing of language-aware visitors to
 * visitExternalParameterName.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExternalParameterName;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class JavaScriptExternalParameterNameImpl extends JavaScriptNamedElementImpl implements JavaScriptExternalParameterName {

    public JavaScriptExternalParameterNameImpl(@NotNull final ASTNode node) {
        super(node);
    }

    public void accept(@NotNull final JavaScriptVisitor visitor) {
        visitor.visitExternalParameterName(this);
    }

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        // Guarded so that platform visitors which are not JavaScriptVisitor instances reach the
        // inherited accept instead.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }
}
