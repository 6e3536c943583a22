// Stand-in for the host's "External Libraries" node of the project view. The stand-in project has no libraries, so it
// has no children.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ProjectViewNode;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.Collections;

public class ExternalLibrariesNode extends ProjectViewNode<String> {
    public ExternalLibrariesNode(Project project, ViewSettings viewSettings) {
        super(project, "External Libraries", viewSettings);
    }

    @Override
    public boolean contains(VirtualFile file) {
        return false;
    }

    @Override
    public Collection<AbstractTreeNode<?>> getChildren() {
        return Collections.emptyList();
    }

    @Override
    protected void update(PresentationData presentation) {
        presentation.setPresentableText(getValue());
    }
}
