// Stand-in for the host's debugger tab of a session: the layout of its tabs (XDebugSessionImpl makes one a session).
package com.intellij.xdebugger.impl.ui;

import com.intellij.execution.ui.RunnerLayoutUi;

public abstract class XDebugSessionTab {
    public abstract RunnerLayoutUi getUi();

    public abstract void select();

    public abstract com.intellij.execution.ui.RunContentDescriptor getRunContentDescriptor();

    /** Sessions have no tab here: there is no frames view to show. */
    public static void showFramesView(com.intellij.xdebugger.impl.XDebugSessionImpl session) {
    }

    public com.intellij.xdebugger.impl.frame.XWatchesView getWatchesView() {
        return null;
    }
}
