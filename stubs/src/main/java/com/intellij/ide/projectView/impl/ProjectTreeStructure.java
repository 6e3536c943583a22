// Stand-in for the host's ProjectTreeStructure: its root is made once by createRoot, with the default view settings.
package com.intellij.ide.projectView.impl;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;

public abstract class ProjectTreeStructure extends ProjectAbstractTreeStructureBase {
    private final String paneId;
    private AbstractTreeNode<?> root;

    protected ProjectTreeStructure(Project project, String paneId) {
        super(project);
        this.paneId = paneId;
    }

    protected abstract AbstractTreeNode<?> createRoot(Project project, ViewSettings settings);

    @Override
    public AbstractTreeNode<?> getRootElement() {
        if (root == null) {
            root = createRoot(myProject, ViewSettings.DEFAULT);
        }
        return root;
    }
}
