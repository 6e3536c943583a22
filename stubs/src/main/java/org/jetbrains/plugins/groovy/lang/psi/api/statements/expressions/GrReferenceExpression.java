// Stand-in for the Groovy plug-in's reference expression: a name, possibly qualified (`entryModules`).
package org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions;

public interface GrReferenceExpression extends GrExpression {
    String getReferenceName();
}
