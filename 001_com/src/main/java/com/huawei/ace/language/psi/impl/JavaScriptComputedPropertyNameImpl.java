/*
 * PSI node for a computed property name, built only from an AST node, with no stub form. It wraps
 * exactly one expression and routes visitors to their dedicated callback.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptComputedPropertyName;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class JavaScriptComputedPropertyNameImpl extends JavaScriptPsiElementImpl implements JavaScriptComputedPropertyName {

    public JavaScriptComputedPropertyNameImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitComputedPropertyName(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            this.accept((JavaScriptVisitor)visitor);
        } else {
            super.accept(visitor);
        }

    }

    @NotNull
    @Override
    public JavaScriptExpression getExpression() {
        // The inner expression is required. If several expression children exist, only the first
        // direct one is returned; notNullChild keeps a missing expression from surfacing as null.
        return this.notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class));
    }
}
