// Stand-in for the Groovy plug-in's named argument: the label node, then the value expression.
package org.jetbrains.plugins.groovy.lang.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.plugins.groovy.lang.psi.api.statements.arguments.GrNamedArgument;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrExpression;

public class GrNamedArgumentImpl extends ASTWrapperPsiElement implements GrNamedArgument {
    public GrNamedArgumentImpl(ASTNode node) {
        super(node);
    }

    @Override
    public String getLabelName() {
        PsiElement label = getFirstChild();
        if (label == null || label instanceof GrExpression) {
            return null;
        }
        Object value = GrLiteralImpl.valueOf(label.getText());
        return value instanceof String ? (String) value : label.getText();
    }

    @Override
    public GrExpression getExpression() {
        return PsiTreeUtil.getChildOfType(this, GrExpression.class);
    }
}
