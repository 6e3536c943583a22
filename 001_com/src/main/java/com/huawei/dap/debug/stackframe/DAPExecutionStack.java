/*
 * Holds the list of frames built for one stopped thread and hands them to the IntelliJ debugger's
 * frame view. The first frame in the list serves as the top frame. When the view asks for frames
 * from index zero, the whole list is delivered in one call, with the first frame that has a local
 * source file marked for selection.
 */
package com.huawei.dap.debug.stackframe;

import com.huawei.dap.util.StringUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.impl.frame.XStackFrameContainerEx;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 方法栈相关
 *
 */
public class DAPExecutionStack extends XExecutionStack {
    private static final Logger LOG = Logger.getInstance(DAPExecutionStack.class);

    private List<DAPStackFrame> myStackFrames;

    /**
     * Create frames stack initialized with frames
     *
     * @param displayName String
     * @param stackFrames List of DAPStackFrame
     */
    public DAPExecutionStack(String displayName, List<DAPStackFrame> stackFrames) {
        // A null or empty name falls back to a fixed label, so the stack is never shown without a
        // name.
        super(StringUtils.isEmpty(displayName) ? "Main Thread" : displayName);
        myStackFrames = stackFrames;
    }

    @Override
    @Nullable
    public XStackFrame getTopFrame() {
        // Returns null when the list is empty.
        return ContainerUtil.getFirstItem(myStackFrames);
    }

    public List<DAPStackFrame> getDAPStackFrames() {
        return myStackFrames;
    }

    /**
     * Adds all frames to the container, selecting the first frame that has a source file
     *
     * @param firstFrameIndex int
     * @param container       XStackFrameContainer
     */
    @Override
    public void computeStackFrames(int firstFrameIndex, XStackFrameContainer container) {
        // Only a request starting at index zero adds frames, and that call adds the full list
        // marked as last; a request from any later index adds nothing.
        if (firstFrameIndex == 0) {
            if (container instanceof XStackFrameContainerEx) {
                // If no frame has a source file, toSelect stays null and the frames are still
                // added.
                DAPStackFrame toSelect = myStackFrames.stream().filter(DAPStackFrame::hasSourceFile).findFirst().orElse(null);
                ((XStackFrameContainerEx) container).addStackFrames(myStackFrames, toSelect, true);
            } else {
                LOG.error("Expected instanceof XStackFrameContainerEx, got" + container.getClass());
                container.addStackFrames(myStackFrames, true);
            }
        }
    }
}
