// Stand-in for the host's list of stack frames in the debugger tab; there is no such tab here, so it is only a list.
package com.intellij.xdebugger.impl.frame;

import com.intellij.openapi.actionSystem.DataKey;

import javax.swing.JList;

public class XDebuggerFramesList extends JList<Object> {
    /** The frames list an action of the frames' popup runs on. */
    private static final DataKey<XDebuggerFramesList> FRAMES_LIST = DataKey.create("FRAMES_LIST");

    /** The frames list of a paused session as the debugger tab shows it: the frames of its thread, its frame selected. */
    public static XDebuggerFramesList of(com.intellij.xdebugger.XDebugSession session) {
        XDebuggerFramesList list = new XDebuggerFramesList();
        com.intellij.xdebugger.frame.XSuspendContext context = session.getSuspendContext();
        com.intellij.xdebugger.frame.XExecutionStack stack = context == null ? null : context.getActiveExecutionStack();
        if (stack != null) {
            // the tab's frames view is told which frame to select too
            stack.computeStackFrames(0, new XStackFrameContainerEx() {
                @Override
                public void addStackFrames(java.util.List<? extends com.intellij.xdebugger.frame.XStackFrame> frames,
                    boolean last) {
                    list.setListData(frames.toArray());
                }

                @Override
                public void addStackFrames(java.util.List<? extends com.intellij.xdebugger.frame.XStackFrame> frames,
                    com.intellij.xdebugger.frame.XStackFrame toSelect, boolean last) {
                    addStackFrames(frames, last);
                }

                @Override
                public void errorOccurred(String errorMessage) {
                }
            });
        }
        list.setSelectedValue(session.getCurrentStackFrame(), false);
        return list;
    }

    /** The key of the frames list in a data context. */
    public static DataKey<XDebuggerFramesList> dataKey() {
        return FRAMES_LIST;
    }
}
