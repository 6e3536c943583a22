// Stand-in for the host's ProjectViewNode: a project-view tree node with the view's settings.
package com.intellij.ide.projectView;

import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class ProjectViewNode<T> extends AbstractTreeNode<T> {
    private final ViewSettings settings;

    protected ProjectViewNode(Project project, T value, ViewSettings viewSettings) {
        super(project, value);
        this.settings = viewSettings;
    }

    public abstract boolean contains(VirtualFile file);

    public final ViewSettings getSettings() {
        return settings;
    }

    public VirtualFile getVirtualFile() {
        return null;
    }

    public int getTypeSortWeight(boolean sortByType) {
        return 0;
    }
}
