/*
 * Tree node for a named folder that has no single backing directory: its children come from a list
 * of loose files plus a list of ready-made child nodes, and it shows a fixed label and icon.
 * Owning nodes create it with those lists. getChildren turns the files into platform file nodes on
 * each call and adopts the preset nodes. The setters swap the lists, label or icon for the next
 * rebuild.
 */
package com.huawei.deveco.projectmgmt.ohos.view;

import com.intellij.icons.AllIcons;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ProjectViewNode;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.ProjectViewPane;
import com.intellij.ide.projectView.impl.nodes.ProjectViewDirectoryHelper;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * ViewDirNode
 *
 */
public class ViewDirNode extends ProjectViewNode<String> {
    /**
     * Label shown by update; it starts as the node value, but setDirName changes only the label,
     * not the value.
     */
    private String dirName;

    /**
     * Files turned into file and directory nodes on every getChildren call; null means none.
     */
    private List<VirtualFile> children;

    /**
     * Child nodes listed after the file nodes; null means none.
     */
    private List<AbstractTreeNode<?>> dirChildren;

    private Icon myIcon;

    /**
     * construction
     *
     * @param project project
     * @param value value
     * @param viewSettings viewSettings
     * @param children children
     * @param dirChildren dirChildren
     * @param icon icon
     */
    protected ViewDirNode(Project project, @NotNull String value, ViewSettings viewSettings,
        List<VirtualFile> children, List<AbstractTreeNode<?>> dirChildren, Icon icon) {
        super(project, value, viewSettings);
        this.dirName = value;
        this.dirChildren = dirChildren;
        this.children = children;
        this.myIcon = icon;
    }

    @Override
    public boolean contains(@NotNull VirtualFile virtualFile) {
        assert myProject != null;
        return ProjectViewPane.canBeSelectedInProjectView(myProject, virtualFile);
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public void setChildren(List<VirtualFile> children) {
        this.children = children;
    }

    public void setDirChildren(List<AbstractTreeNode<?>> dirChildren) {
        this.dirChildren = dirChildren;
    }

    @Override
    protected void update(@NotNull PresentationData presentationData) {
        // A null icon falls back to the platform folder icon, so callers may pass null.
        presentationData.setIcon(myIcon != null ? myIcon : AllIcons.Nodes.Folder);
        presentationData.setPresentableText(dirName);
    }

    @Override
    public Collection<? extends AbstractTreeNode<?>> getChildren() {
        List<AbstractTreeNode<?>> result = new ArrayList<>();
        if (children != null) {
            result.addAll(
                ProjectViewDirectoryHelper.getInstance(myProject).createFileAndDirectoryNodes(children, getSettings()));
        }
        if (dirChildren != null) {
            // These nodes were built by another node, so they are reparented here; the same
            // instances are returned on each call.
            dirChildren.forEach(node -> node.setParent(this));
            result.addAll(dirChildren);
        }
        return result;
    }

    public void setMyIcon(Icon myIcon) {
        this.myIcon = myIcon;
    }
}
