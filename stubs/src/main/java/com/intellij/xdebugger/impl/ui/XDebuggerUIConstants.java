// Stand-in for the host's debugger API: the texts and icons the debugger's views share.
package com.intellij.xdebugger.impl.ui;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

public final class XDebuggerUIConstants {
    public static final Icon ERROR_MESSAGE_ICON = AllIcons.General.Error;

    private XDebuggerUIConstants() {
    }

    /** The text of a node whose children are still being computed. */
    public static String getCollectingDataMessage() {
        return "Collecting data...";
    }
}
