// Stand-in for the host's debugger API: takes the source position a value computes for navigation.
package com.intellij.xdebugger.frame;

import com.intellij.xdebugger.XSourcePosition;

public interface XNavigatable {
    void setSourcePosition(XSourcePosition sourcePosition);
}
