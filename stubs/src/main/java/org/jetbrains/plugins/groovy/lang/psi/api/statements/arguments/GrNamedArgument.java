// Stand-in for the Groovy plug-in's named argument (`label: expression`).
package org.jetbrains.plugins.groovy.lang.psi.api.statements.arguments;

import org.jetbrains.plugins.groovy.lang.psi.GroovyPsiElement;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrExpression;

public interface GrNamedArgument extends GroovyPsiElement {
    String getLabelName();

    GrExpression getExpression();
}
