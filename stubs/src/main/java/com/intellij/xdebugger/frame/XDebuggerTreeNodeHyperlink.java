// Stand-in for the host's debugger API: a link shown in a node of the variables tree.
package com.intellij.xdebugger.frame;

import java.awt.event.MouseEvent;

public abstract class XDebuggerTreeNodeHyperlink {
    private final String linkText;

    protected XDebuggerTreeNodeHyperlink(String linkText) {
        this.linkText = linkText;
    }

    public String getLinkText() {
        return linkText;
    }

    public abstract void onClick(MouseEvent event);
}
