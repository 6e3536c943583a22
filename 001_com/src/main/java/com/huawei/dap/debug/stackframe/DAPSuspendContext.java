/*
 * Bundles the execution stacks for one stop with the index of the active stack and the stopped
 * thread, and hands them to the debugger session. The constructor clones the array, so later
 * writes to the caller's array do not reach it. A null array is reported as an empty array by
 * getExecutionStacks.
 */
package com.huawei.dap.debug.stackframe;

import com.huawei.dap.util.ThreadContext;
import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XSuspendContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 暂停作用域
 *
 */
public class DAPSuspendContext extends XSuspendContext {
    private final DAPExecutionStack[] myStacks;
    private ThreadContext myThreadContext;
    private int myActiveId;

    /**
     * DAPSuspendContext
     *
     * @param stacks arrays of DAPExecutionStack
     * @param activeId activeId
     * @param threadContext threadContext
     */
    public DAPSuspendContext(DAPExecutionStack[] stacks, int activeId, ThreadContext threadContext) {
        myStacks = stacks == null ? null : stacks.clone();
        myActiveId = activeId;
        myThreadContext = threadContext;
    }

    public int getThreadId() {
        // The stopped thread's id, used when resuming or stepping that thread.
        return myThreadContext.getThreadId();
    }

    @Override
    @Nullable
    public XExecutionStack getActiveExecutionStack() {
        // activeId indexes the stored array directly and must lie within its bounds.
        return myStacks[myActiveId];
    }

    @Override
    @NotNull
    public XExecutionStack[] getExecutionStacks() {
        return myStacks == null ? new XExecutionStack[0] : myStacks;
    }
}
