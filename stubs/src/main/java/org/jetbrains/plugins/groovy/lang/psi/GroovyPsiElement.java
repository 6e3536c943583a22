// Stand-in for the Groovy plug-in's base PSI element (its Groovy children are visited as elements).
package org.jetbrains.plugins.groovy.lang.psi;

import com.intellij.psi.PsiElement;

public interface GroovyPsiElement extends PsiElement {
    default void acceptChildren(GroovyElementVisitor visitor) {
        for (PsiElement child : getChildren()) {
            if (child instanceof GroovyPsiElement) {
                visitor.visitElement((GroovyPsiElement) child);
            }
        }
    }
}
