// Stand-in for the Groovy plug-in's base PSI element.
package org.jetbrains.plugins.groovy.lang.psi;

import com.intellij.psi.PsiElement;

public interface GroovyPsiElement extends PsiElement {
}
