// Stand-in for the host's directory node: shows a directory by its name, with its subdirectories and files as
// children (through the directory helper).
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.icons.AllIcons;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ProjectViewNode;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;

import java.util.Collection;

public class PsiDirectoryNode extends ProjectViewNode<PsiDirectory> {
    private final PsiFileSystemItemFilter filter;

    public PsiDirectoryNode(Project project, PsiDirectory value, ViewSettings viewSettings) {
        this(project, value, viewSettings, null);
    }

    public PsiDirectoryNode(Project project, PsiDirectory value, ViewSettings viewSettings,
                            PsiFileSystemItemFilter filter) {
        super(project, value, viewSettings);
        this.filter = filter;
    }

    /** The filter of the files and folders shown under the node, or null for all. */
    public PsiFileSystemItemFilter getFilter() {
        return filter;
    }

    protected PsiDirectory extractPsiFromValue() {
        return getValue();
    }

    @Override
    public final Collection<AbstractTreeNode<?>> getChildren() {
        return getChildrenImpl();
    }

    public Collection<AbstractTreeNode<?>> getChildrenImpl() {
        // The node's filter is not passed on, so every child is shown whatever the filter says.
        return ProjectViewDirectoryHelper.getInstance(myProject).getDirectoryChildren(getValue(), getSettings(), true);
    }

    @Override
    protected final void update(PresentationData presentation) {
        updateImpl(presentation);
    }

    protected void updateImpl(PresentationData presentation) {
        presentation.setPresentableText(getValue().getName());
        // Always the plain folder icon with no location text, where the host picks the icon by the
        // folder's root type.
        presentation.setIcon(AllIcons.Nodes.Folder);
    }

    @Override
    public boolean contains(VirtualFile file) {
        return VfsUtilCore.isAncestor(getValue().getVirtualFile(), file, false);
    }

    @Override
    public VirtualFile getVirtualFile() {
        return getValue().getVirtualFile();
    }

    @Override
    public boolean isValid() {
        return getValue().isValid();
    }
}
