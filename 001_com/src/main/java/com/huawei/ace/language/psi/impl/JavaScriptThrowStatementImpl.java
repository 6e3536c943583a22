/*
 * PSI node for a throw statement: it exposes the thrown expression and sends visitors either to
 * visitThrowStatement or to the inherited accept.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptThrowStatement;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class JavaScriptThrowStatementImpl extends JavaScriptPsiElementImpl implements JavaScriptThrowStatement {
    public JavaScriptThrowStatementImpl(@NotNull final ASTNode node) {
        super(node);
    }

    public void accept(@NotNull final JavaScriptVisitor visitor) {
        visitor.visitThrowStatement(this);
    }

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        // Only JavaScriptVisitor instances reach visitThrowStatement; any other visitor is passed
        // to the inherited accept.
        if (visitor instanceof JavaScriptVisitor)
            this.accept((JavaScriptVisitor) visitor);
        else
            super.accept(visitor);
    }

    @Override
    @NotNull
    public JavaScriptExpression getExpression() {
        // getChildOfType returns the first direct child that is an expression, or null if there is
        // none; notNullChild is applied before return to back the @NotNull declaration.
        JavaScriptExpression result = PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
        result = this.notNullChild(result);
        return result;
    }
}
