// Stand-in for the Groovy plug-in's reference expression: a name, qualified by the expression before its last dot
// (its child node, where there is one).
package org.jetbrains.plugins.groovy.lang.psi.impl;

import com.intellij.lang.ASTNode;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrReferenceExpression;

public class GrReferenceExpressionImpl extends GrExpressionImpl implements GrReferenceExpression {
    public GrReferenceExpressionImpl(ASTNode node) {
        super(node);
    }

    @Override
    public String getReferenceName() {
        String text = getText();
        return text.substring(text.lastIndexOf('.') + 1).trim();
    }
}
