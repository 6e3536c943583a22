// Stand-in for the Groovy plug-in's visitor of Groovy PSI elements: every element is visited as an element.
package org.jetbrains.plugins.groovy.lang.psi;

public abstract class GroovyElementVisitor {
    public void visitElement(GroovyPsiElement element) {
    }
}
