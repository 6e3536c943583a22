// Stand-in for the Groovy plug-in's argument list: named and positional arguments in order.
package org.jetbrains.plugins.groovy.lang.psi.api.statements.arguments;

import org.jetbrains.plugins.groovy.lang.psi.GroovyPsiElement;

public interface GrArgumentList extends GroovyPsiElement {
    GroovyPsiElement[] getAllArguments();
}
