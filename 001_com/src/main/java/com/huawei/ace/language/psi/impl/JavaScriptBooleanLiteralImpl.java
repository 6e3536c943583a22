/*
 * PSI element for a boolean literal node; unlike the operator nodes beside it, it has no
 * expression-list accessor and only supports visitor dispatch to visitBooleanLiteral.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBooleanLiteral;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class JavaScriptBooleanLiteralImpl extends JavaScriptExpressionImpl implements JavaScriptBooleanLiteral {
    public JavaScriptBooleanLiteralImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitBooleanLiteral(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Non-language visitors are passed to the parent class's accept, while a JavaScriptVisitor
        // reaches the typed callback.
        if (visitor instanceof JavaScriptVisitor) {
            this.accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
