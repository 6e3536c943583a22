// Stand-in for the host's TreeStructureProvider (registered as treeStructureProvider): changes the children the
// project view shows under a node.
package com.intellij.ide.projectView;

import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.Collection;

public interface TreeStructureProvider {
    ExtensionPointName<TreeStructureProvider> EP_NAME = ExtensionPointName.create("com.intellij.treeStructureProvider");

    Collection<AbstractTreeNode<?>> modify(AbstractTreeNode<?> parent, Collection<AbstractTreeNode<?>> children,
        ViewSettings settings);
}
