// Stand-in for the Groovy plug-in's call: its argument list, the plain (not named) arguments in it and the closures passed to it.
package org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions;

import org.jetbrains.plugins.groovy.lang.psi.GroovyPsiElement;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.arguments.GrArgumentList;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.blocks.GrClosableBlock;

public interface GrCall extends GroovyPsiElement {
    GrArgumentList getArgumentList();

    GrClosableBlock[] getClosureArguments();

    GrExpression[] getExpressionArguments();
}
