// Stand-in for the Groovy plug-in's closure (`{ statements }`).
package org.jetbrains.plugins.groovy.lang.psi.api.statements.blocks;

import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrExpression;
import org.jetbrains.plugins.groovy.lang.psi.api.util.GrStatementOwner;

public interface GrClosableBlock extends GrStatementOwner, GrExpression {
}
