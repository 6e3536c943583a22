// Stand-in for the Groovy plug-in's expression.
package org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions;

import org.jetbrains.plugins.groovy.lang.psi.api.statements.GrStatement;

public interface GrExpression extends GrStatement {
}
