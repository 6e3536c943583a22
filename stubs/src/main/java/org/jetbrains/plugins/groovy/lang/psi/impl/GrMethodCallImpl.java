// Stand-in for the Groovy plug-in's method call: the invoked expression, the argument list and the
// closures after it are its child nodes.
package org.jetbrains.plugins.groovy.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.plugins.groovy.lang.psi.api.statements.arguments.GrArgumentList;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.blocks.GrClosableBlock;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrExpression;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrMethodCall;

public class GrMethodCallImpl extends GrExpressionImpl implements GrMethodCall {
    public GrMethodCallImpl(ASTNode node) {
        super(node);
    }

    @Override
    public GrExpression getInvokedExpression() {
        return PsiTreeUtil.getChildOfType(this, GrExpression.class);
    }

    @Override
    public GrArgumentList getArgumentList() {
        return PsiTreeUtil.getChildOfType(this, GrArgumentList.class);
    }

    @Override
    public GrExpression[] getExpressionArguments() {
        GrArgumentList arguments = getArgumentList();
        GrExpression[] expressions = arguments == null ? null : PsiTreeUtil.getChildrenOfType(arguments, GrExpression.class);
        return expressions == null ? new GrExpression[0] : expressions;
    }

    @Override
    public GrClosableBlock[] getClosureArguments() {
        GrClosableBlock[] closures = PsiTreeUtil.getChildrenOfType(this, GrClosableBlock.class);
        return closures == null ? new GrClosableBlock[0] : closures;
    }
}
