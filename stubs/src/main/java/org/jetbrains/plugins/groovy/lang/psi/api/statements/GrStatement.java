// Stand-in for the Groovy plug-in's statement.
package org.jetbrains.plugins.groovy.lang.psi.api.statements;

import org.jetbrains.plugins.groovy.lang.psi.GroovyPsiElement;

public interface GrStatement extends GroovyPsiElement {
}
