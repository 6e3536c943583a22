// Stand-in for the host's Executor: names a way to run (Run, Debug); the start picks one by id.
package com.intellij.execution;

import javax.swing.Icon;

public abstract class Executor {
    public abstract String getId();

    public String getActionName() {
        return getId();
    }

    public Icon getIcon() {
        return null;
    }
}
