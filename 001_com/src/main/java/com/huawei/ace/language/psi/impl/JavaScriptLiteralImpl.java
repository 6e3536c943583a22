/*
 * Wraps a literal node of the parsed JavaScript tree as a PSI element, sends visitors to the
 * literal-specific callback, and exposes its first expression child, if any.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptLiteral;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type Java script literal.
 */

public class JavaScriptLiteralImpl extends JavaScriptPsiElementImpl implements JavaScriptLiteral {
    /**
     * Instantiates a new Java script literal.
     *
     * @param node the node
     */
    public JavaScriptLiteralImpl(@NotNull final ASTNode node) {
        super(node);
    }

    public void accept(@NotNull final JavaScriptVisitor visitor) {
        visitor.visitLiteral(this);
    }

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        // Double dispatch: only visitors of the language's own visitor type reach visitLiteral;
        // any other PsiElementVisitor gets the superclass's generic handling.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @Nullable

    public JavaScriptExpression getExpression() {
        // Looks only at direct children and returns the first one that is an expression, or null
        // when the literal holds none.
        return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
    }
}
