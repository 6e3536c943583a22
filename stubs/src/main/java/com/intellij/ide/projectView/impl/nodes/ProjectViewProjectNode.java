// Stand-in for the host's project view root: the project, whose children are the folders and files of its base
// folder as the registered tree structure providers change them.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ProjectViewNode;
import com.intellij.ide.projectView.TreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Tree structure providers are applied here, inside the node; the host applies them in its tree
 * structure instead.
 */
public class ProjectViewProjectNode extends ProjectViewNode<Project> {
    public ProjectViewProjectNode(Project project, ViewSettings viewSettings) {
        super(project, project, viewSettings);
    }

    @Override
    public Collection<AbstractTreeNode<?>> getChildren() {
        VirtualFile baseDir = myProject.getBaseDir();
        PsiDirectory directory = baseDir == null ? null : PsiManager.getInstance(myProject).findDirectory(baseDir);
        Collection<AbstractTreeNode<?>> children = directory == null ? new ArrayList<>()
            : ProjectViewDirectoryHelper.getInstance(myProject).getDirectoryChildren(directory, getSettings(), true);
        children.forEach(child -> child.setParent(this));
        for (TreeStructureProvider provider : TreeStructureProvider.EP_NAME.getExtensionList()) {
            children = provider.modify(this, children, getSettings());
        }
        return children;
    }

    @Override
    protected void update(PresentationData presentation) {
        presentation.setPresentableText(myProject.getName());
    }

    @Override
    public boolean contains(VirtualFile file) {
        VirtualFile baseDir = myProject.getBaseDir();
        return baseDir != null && VfsUtilCore.isAncestor(baseDir, file, false);
    }
}
