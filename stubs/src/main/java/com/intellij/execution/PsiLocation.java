// Stand-in for the host's PsiLocation: the location of a PSI element.
package com.intellij.execution;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

/**
 * Holds a project and an element; the one-argument form takes the element's own project.
 */
public class PsiLocation<E extends PsiElement> extends Location<E> {
    private final Project project;

    private final E element;

    public PsiLocation(Project project, E element) {
        this.project = project;
        this.element = element;
    }

    public PsiLocation(E element) {
        this(element.getProject(), element);
    }

    @Override
    public E getPsiElement() {
        return element;
    }

    @Override
    public Project getProject() {
        return project;
    }
}
