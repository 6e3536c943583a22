/*
 * Stand-in for the host's descriptor of a tree node: its element, its parent, its name and its place among its
 * siblings; update() brings the name up to date.
 */
package com.intellij.ide.util.treeView;

import com.intellij.openapi.project.Project;

public abstract class NodeDescriptor<E> {
    protected final Project myProject;
    private final NodeDescriptor<?> myParentDescriptor;
    protected String myName;
    private int myIndex = -1;

    public NodeDescriptor(Project project, NodeDescriptor<?> parentDescriptor) {
        myProject = project;
        myParentDescriptor = parentDescriptor;
    }

    /** Updates the node; true when what it shows changed. */
    public abstract boolean update();

    public abstract E getElement();

    public NodeDescriptor<?> getParentDescriptor() {
        return myParentDescriptor;
    }

    public int getIndex() {
        return myIndex;
    }

    public void setIndex(int index) {
        myIndex = index;
    }

    @Override
    public String toString() {
        return myName;
    }
}
