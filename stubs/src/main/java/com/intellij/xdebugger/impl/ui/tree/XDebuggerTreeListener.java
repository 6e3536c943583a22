// Stand-in for the host's debugger tree: hears when a node's presentation is set and when a batch of children is added.
package com.intellij.xdebugger.impl.ui.tree;

import com.intellij.xdebugger.impl.ui.tree.nodes.RestorableStateNode;
import com.intellij.xdebugger.impl.ui.tree.nodes.XDebuggerTreeNode;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueContainerNode;

import java.util.List;

public interface XDebuggerTreeListener {
    default void nodeLoaded(RestorableStateNode node, String name) {
    }

    default void childrenLoaded(XDebuggerTreeNode node, List<? extends XValueContainerNode<?>> children, boolean last) {
    }
}
