// Stand-in for the host's Location: a place in the project's sources (a PSI element) a test or run points at.
package com.intellij.execution;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public abstract class Location<E extends PsiElement> {
    public abstract E getPsiElement();

    public abstract Project getProject();
}
