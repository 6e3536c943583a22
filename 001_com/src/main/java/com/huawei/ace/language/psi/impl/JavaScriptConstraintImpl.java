/*
 * Wraps a constraint node, routing visitors to visitConstraint and giving back the single type
 * node beneath it.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptConstraint;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptType;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class JavaScriptConstraintImpl extends JavaScriptPsiElementImpl implements JavaScriptConstraint {
    public JavaScriptConstraintImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitConstraint(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // A JavaScriptVisitor reaches visitConstraint through the cast overload; anything else
        // falls to the superclass handling.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @NotNull
    @Override
    public JavaScriptType getType() {
        // getChildOfType yields the first direct type child or null, and that value passes through
        // notNullChild before being returned under the @NotNull contract.
        return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptType.class));
    }

}
