// Stand-in for the Groovy plug-in's expressions other than calls, literals and closures (and the
// statements that are not expressions): a node over its text.
package org.jetbrains.plugins.groovy.lang.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrExpression;

public class GrExpressionImpl extends ASTWrapperPsiElement implements GrExpression {
    public GrExpressionImpl(ASTNode node) {
        super(node);
    }
}
