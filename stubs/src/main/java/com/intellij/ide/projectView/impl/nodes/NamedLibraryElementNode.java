// Stand-in for the host's project view node of one library (or SDK), named by the library. The stand-in project has
// no libraries, so nothing makes one here and it shows no children.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ProjectViewNode;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.Collections;

public class NamedLibraryElementNode extends ProjectViewNode<String> {
    public NamedLibraryElementNode(Project project, String name, ViewSettings viewSettings) {
        super(project, name, viewSettings);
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
