// Stand-in for the host's project tree structure: the root node of a project-view pane.
package com.intellij.ide.projectView.impl;

import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;

public abstract class ProjectAbstractTreeStructureBase {
    protected final Project myProject;

    protected ProjectAbstractTreeStructureBase(Project project) {
        this.myProject = project;
    }

    public abstract AbstractTreeNode<?> getRootElement();
}
