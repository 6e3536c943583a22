// Stand-in for the host's node of a value in the debugger's variables tree: it holds the value.
package com.intellij.xdebugger.impl.ui.tree.nodes;

import com.intellij.xdebugger.frame.XValue;

public class XValueNodeImpl {
    private final XValue myValue;

    public XValueNodeImpl(XValue value) {
        this.myValue = value;
    }

    public XValue getValueContainer() {
        return myValue;
    }
}
