// Stand-in for the host's debugger API: a frame container that is also told which frame to select.
package com.intellij.xdebugger.impl.frame;

import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XStackFrame;

import java.util.List;

public interface XStackFrameContainerEx extends XExecutionStack.XStackFrameContainer {
    void addStackFrames(List<? extends XStackFrame> stackFrames, XStackFrame toSelect, boolean last);
}
