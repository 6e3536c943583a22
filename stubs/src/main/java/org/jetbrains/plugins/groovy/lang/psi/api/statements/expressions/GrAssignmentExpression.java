// Stand-in for the Groovy plug-in's assignment (`project(':lib').projectDir = file('libs/lib')`): its left and right
// sides.
package org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions;

public interface GrAssignmentExpression extends GrExpression {
    GrExpression getLValue();

    GrExpression getRValue();
}
