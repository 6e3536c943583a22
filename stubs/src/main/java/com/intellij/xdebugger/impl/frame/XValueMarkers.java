// Stand-in for the host's debugger API: the marks the user put on values of a session (no process here provides
// them, so sessions have none).
package com.intellij.xdebugger.impl.frame;

import com.intellij.xdebugger.frame.XValue;

public abstract class XValueMarkers<V extends XValue, M> {
}
