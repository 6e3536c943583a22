/*
 * Stand-in for the host's structure of a hierarchy: its base node, and the children of a node, which the subclass
 * builds once and which are kept.
 */
package com.intellij.ide.hierarchy;

import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class HierarchyTreeStructure {
    protected final Project myProject;
    protected HierarchyNodeDescriptor myBaseDescriptor;
    private final Map<HierarchyNodeDescriptor, Object[]> myChildren = new HashMap<>();

    protected HierarchyTreeStructure(@NotNull Project project, HierarchyNodeDescriptor baseDescriptor) {
        myProject = project;
        myBaseDescriptor = baseDescriptor;
    }

    protected abstract Object @NotNull [] buildChildren(@NotNull HierarchyNodeDescriptor descriptor);

    public HierarchyNodeDescriptor getBaseDescriptor() {
        return myBaseDescriptor;
    }

    public Object getRootElement() {
        return myBaseDescriptor;
    }

    public Object[] getChildElements(Object element) {
        if (!(element instanceof HierarchyNodeDescriptor)) {
            return new Object[0];
        }
        return myChildren.computeIfAbsent((HierarchyNodeDescriptor) element, this::buildChildren);
    }
}
