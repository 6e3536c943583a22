// Stand-in for the Groovy plug-in's method call expression: a call with parentheses or closures; its method is
// the last name of the invoked expression (`b` of `a.b(c)`).
package org.jetbrains.plugins.groovy.lang.psi.impl.statements.expressions.path;

import com.intellij.lang.ASTNode;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrExpression;
import org.jetbrains.plugins.groovy.lang.psi.impl.GrMethodCallImpl;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.path.GrMethodCallExpression;
import org.jetbrains.plugins.groovy.lang.resolve.api.GroovyMethodCallReference;

public class GrMethodCallExpressionImpl extends GrMethodCallImpl implements GrMethodCallExpression {
    public GrMethodCallExpressionImpl(ASTNode node) {
        super(node);
    }

    @Override
    public GroovyMethodCallReference getExplicitCallReference() {
        GrExpression invoked = getInvokedExpression();
        if (invoked == null) {
            return null;
        }
        String name = invoked.getText().substring(invoked.getText().lastIndexOf('.') + 1);
        return () -> name;
    }
}
