// Stand-in for the host's list of stack frames in the debugger tab; there is no such tab here, so it is only a list.
package com.intellij.xdebugger.impl.frame;

import javax.swing.JList;

public class XDebuggerFramesList extends JList<Object> {
}
