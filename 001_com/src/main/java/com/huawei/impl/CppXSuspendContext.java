/*
 * Wraps one stop event and turns each of its threads into a C/C++ execution stack.
 */
package com.huawei.impl;

import com.huawei.bitfun.intellij.ex.DapXExecutionStack;
import com.huawei.bitfun.intellij.ex.DapXSuspendContext;
import com.huawei.bitfun.intellij.treemodel.DapExecutionStackNode;
import com.huawei.bitfun.intellij.treemodel.DapSuspendContextNode;
import com.huawei.bitfun.protocol.extend.StoppedEventArguments;

/**
 * A stop of a C/C++ debug session: its threads become C/C++ execution stacks.
 */
public class CppXSuspendContext extends DapXSuspendContext<CppXDebugProcess, DapSuspendContextNode> {
    public CppXSuspendContext(StoppedEventArguments stoppedEvent, CppXDebugProcess dapProcess) {
        // The context node is built straight from the stop event.
        super(new DapSuspendContextNode(stoppedEvent), dapProcess);
    }

    @Override
    protected DapXExecutionStack<CppXDebugProcess, ?> createExecutionStack(org.eclipse.lsp4j.debug.Thread thread) {
        // Each thread's node is parented to this stop's node, so its stacks belong to this suspend
        // context only.
        return new CppXExecutionStack(new DapExecutionStackNode(thread, suspendContextNode), dapProcess);
    }
}
