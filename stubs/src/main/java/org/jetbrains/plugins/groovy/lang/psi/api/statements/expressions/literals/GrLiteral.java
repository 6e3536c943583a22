// Stand-in for the Groovy plug-in's literal (string, number, boolean, null).
package org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.literals;

import com.intellij.psi.PsiLiteral;

import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrExpression;

public interface GrLiteral extends GrExpression, PsiLiteral {
}
