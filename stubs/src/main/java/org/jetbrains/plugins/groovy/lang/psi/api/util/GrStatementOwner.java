// Stand-in for the Groovy plug-in's owner of statements (a file or a closure).
package org.jetbrains.plugins.groovy.lang.psi.api.util;

import org.jetbrains.plugins.groovy.lang.psi.GroovyPsiElement;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.GrStatement;

public interface GrStatementOwner extends GroovyPsiElement {
    GrStatement[] getStatements();
}
