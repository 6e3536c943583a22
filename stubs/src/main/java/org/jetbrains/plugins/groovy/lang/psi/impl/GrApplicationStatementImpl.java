// Stand-in for the Groovy plug-in's command call: a method call whose arguments follow without parentheses.
package org.jetbrains.plugins.groovy.lang.psi.impl;

import com.intellij.lang.ASTNode;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrApplicationStatement;

public class GrApplicationStatementImpl extends GrMethodCallImpl implements GrApplicationStatement {
    public GrApplicationStatementImpl(ASTNode node) {
        super(node);
    }
}
