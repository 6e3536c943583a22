// Stand-in for the host's target that selects an element in a given project-view pane; the selection is printed.
package com.intellij.ide.impl;

import com.intellij.ide.projectView.impl.AbstractProjectViewPane;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class ProjectViewSelectInPaneTarget {
    private final AbstractProjectViewPane pane;

    public ProjectViewSelectInPaneTarget(Project project, AbstractProjectViewPane pane, boolean requestFocus) {
        this.pane = pane;
    }

    public void select(PsiElement element, boolean requestFocus) {
        System.out.println("project view " + pane.getId() + ": select " + element);
    }
}
