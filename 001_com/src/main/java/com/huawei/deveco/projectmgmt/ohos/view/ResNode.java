/*
 * Tree node over a plain VirtualFile directory, shown with a label and icon chosen by the caller.
 * Its children come from ProjectViewDirectoryHelper and are re-parented to this node. contains
 * accepts any file the project view can select, not only files under this directory.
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
import com.intellij.psi.impl.file.PsiDirectoryFactory;

import java.util.Collection;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * 表示工程根节点下resources文件夹节点
 *
 */
public class ResNode extends ProjectViewNode<VirtualFile> {

    /**
     * May be null; update then falls back to the generic folder icon.
     */
    private final Icon myIcon;
    /**
     * Shown as the node text in place of the directory's own name.
     */
    private final String dirName;

    protected ResNode(Project project,
                      @NotNull VirtualFile value,
                      ViewSettings viewSettings,
                      String dirName,
                      Icon icon) {
        super(project, value, viewSettings);
        this.myIcon = icon;
        this.dirName = dirName;
    }

    @Override
    public boolean contains(@NotNull VirtualFile file) {
        // Requires a project; with assertions off, a null project goes straight to
        // canBeSelectedInProjectView.
        assert myProject != null;
        return ProjectViewPane.canBeSelectedInProjectView(myProject, file);
    }

    @Override
    public Collection<? extends AbstractTreeNode<?>> getChildren() {
        // The directory is wrapped as a PsiDirectory because the helper lists children of PSI
        // directories.
        VirtualFile value = getValue();
        //noinspection ConstantConditions
        Collection<AbstractTreeNode<?>> directoryChildren = ProjectViewDirectoryHelper.getInstance(myProject)
                .getDirectoryChildren(PsiDirectoryFactory.getInstance(myProject).createDirectory(value), getSettings(), true);
        // Each child is re-parented so the tree treats it as sitting under this node rather than
        // under a node the helper made.
        directoryChildren.forEach(n -> {
            n.setParent(this);
        });
        return directoryChildren;
    }

    @Override
    protected void update(@NotNull PresentationData presentationData) {
        presentationData.setPresentableText(dirName);
        presentationData.setIcon(myIcon != null ? myIcon : AllIcons.Nodes.Folder);
    }
}
