// Stand-in for the host's debugger API: something whose children (values, groups) can be listed in the variables
// tree.
package com.intellij.xdebugger.frame;

public abstract class XValueContainer {
    public void computeChildren(XCompositeNode node) {
        node.addChildren(XValueChildrenList.EMPTY, true);
    }
}
