// Stand-in for the Groovy plug-in's assignment: its two sides are its child expressions.
package org.jetbrains.plugins.groovy.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrAssignmentExpression;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrExpression;

public class GrAssignmentExpressionImpl extends GrExpressionImpl implements GrAssignmentExpression {
    public GrAssignmentExpressionImpl(ASTNode node) {
        super(node);
    }

    @Override
    public GrExpression getLValue() {
        GrExpression[] sides = PsiTreeUtil.getChildrenOfType(this, GrExpression.class);
        return sides == null ? null : sides[0];
    }

    @Override
    public GrExpression getRValue() {
        GrExpression[] sides = PsiTreeUtil.getChildrenOfType(this, GrExpression.class);
        return sides == null || sides.length < 2 ? null : sides[1];
    }
}
