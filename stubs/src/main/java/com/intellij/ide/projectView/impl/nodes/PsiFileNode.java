// Stand-in for the host's file node: shows a file by its name; it has no children.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ProjectViewNode;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.util.Collection;
import java.util.Collections;

public class PsiFileNode extends ProjectViewNode<PsiFile> {
    public PsiFileNode(Project project, PsiFile value, ViewSettings viewSettings) {
        super(project, value, viewSettings);
    }

    @Override
    public Collection<AbstractTreeNode<?>> getChildren() {
        // Always empty, even for an archive file, which the host can expand into its contents.
        return Collections.emptyList();
    }

    @Override
    protected void update(PresentationData presentation) {
        presentation.setPresentableText(getValue().getName());
        presentation.setIcon(getValue().getFileType().getIcon());
    }

    @Override
    public boolean contains(VirtualFile file) {
        return file.equals(getVirtualFile());
    }

    @Override
    public VirtualFile getVirtualFile() {
        return getValue().getVirtualFile();
    }
}
