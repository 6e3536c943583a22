// Stand-in for the Groovy plug-in's PSI file: a Groovy script whose top-level statements are read.
package org.jetbrains.plugins.groovy.lang.psi;

import com.intellij.psi.PsiFile;

import org.jetbrains.plugins.groovy.lang.psi.api.util.GrStatementOwner;

public interface GroovyFile extends PsiFile, GrStatementOwner {
}
