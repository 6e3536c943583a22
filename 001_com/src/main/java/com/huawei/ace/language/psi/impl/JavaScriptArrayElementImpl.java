/*
 * PSI element for an array element node that may hold a rest element, an assignment expression,
 * both or neither; two independent getters look each one up among the direct children.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptArrayElement;
import com.huawei.ace.language.psi.JavaScriptArrayElementRest;
import com.huawei.ace.language.psi.JavaScriptAssignExpression;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptArrayElementImpl extends JavaScriptPsiElementImpl implements JavaScriptArrayElement {
    public JavaScriptArrayElementImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitArrayElement(this);
    }

    /**
     * A JavaScriptVisitor is routed to visitArrayElement; any other visitor type falls through to
     * the superclass accept.
     */
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            this.accept((JavaScriptVisitor)visitor);
        } else {
            super.accept(visitor);
        }
    }

    /**
     * Returns null when no direct child is a rest element; the lookup does not depend on whether
     * an assignment expression is also present.
     */
    @Override
    @Nullable
    public JavaScriptArrayElementRest getArrayElementRest() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptArrayElementRest.class);
    }

    /**
     * First direct JavaScriptAssignExpression child, or null; assignments nested deeper inside
     * that child are never returned, because only direct children are inspected.
     */
    @Override
    @Nullable
    public JavaScriptAssignExpression getAssignExpression() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptAssignExpression.class);
    }
}
