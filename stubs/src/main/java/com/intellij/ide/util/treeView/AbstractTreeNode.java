// Stand-in for the host's AbstractTreeNode: a node of a project-view tree, with its value, its parent and a
// presentation that update fills.
package com.intellij.ide.util.treeView;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.openapi.project.Project;

import java.util.Collection;

public abstract class AbstractTreeNode<T> {
    protected final Project myProject;
    private T value;
    private AbstractTreeNode<?> parent;

    protected AbstractTreeNode(Project project, T value) {
        this.myProject = project;
        this.value = value;
    }

    public abstract Collection<? extends AbstractTreeNode<?>> getChildren();

    protected abstract void update(PresentationData presentation);

    /**
     * A new presentation, filled by update.
     */
    public PresentationData getPresentation() {
        // Each call builds a fresh presentation and runs update again, and getName and toString go
        // through here too; the host keeps one presentation that update refreshes.
        PresentationData presentation = new PresentationData();
        update(presentation);
        return presentation;
    }

    public final T getValue() {
        return value;
    }

    public final void setValue(T value) {
        this.value = value;
    }

    public final Project getProject() {
        return myProject;
    }

    public AbstractTreeNode<?> getParent() {
        return parent;
    }

    public void setParent(AbstractTreeNode<?> parent) {
        this.parent = parent;
    }

    public String getName() {
        return getPresentation().getPresentableText();
    }

    public int getWeight() {
        return 30;
    }

    public boolean isValid() {
        return true;
    }

    @Override
    public String toString() {
        return String.valueOf(getName());
    }
}
