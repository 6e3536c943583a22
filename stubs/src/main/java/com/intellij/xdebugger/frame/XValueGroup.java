// Stand-in for the host's debugger API: a named group of values (a scope) in the variables tree.
package com.intellij.xdebugger.frame;

import javax.swing.Icon;

public abstract class XValueGroup extends XValueContainer {
    private final String name;

    protected XValueGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Icon getIcon() {
        return null;
    }

    public boolean isAutoExpand() {
        return false;
    }

    public boolean isRestoreExpansion() {
        return false;
    }

    public String getSeparator() {
        return ": ";
    }

    public String getComment() {
        return null;
    }
}
