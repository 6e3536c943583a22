// Stand-in for the host's debugger tree: the node of a watch expression in the watches view.
package com.intellij.xdebugger.impl.ui.tree.nodes;

import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree;

public class WatchNodeImpl extends XValueNodeImpl {
    private final XExpression myExpression;

    public WatchNodeImpl(XDebuggerTree tree, XDebuggerTreeNode parent, XExpression expression, XValue value) {
        super(tree, parent, expression.getExpression(), value);
        this.myExpression = expression;
    }

    public XExpression getExpression() {
        return myExpression;
    }
}
