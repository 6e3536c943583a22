// Stand-in for the host's ToolWindowEx: a tool window with the text shown while it has no content.
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.wm.ToolWindow;
import com.intellij.util.ui.StatusText;

public interface ToolWindowEx extends ToolWindow {
    StatusText getEmptyText();
}
