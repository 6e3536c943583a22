/*
 * Suspend context built from a stopped event that creates a HosCppXExecutionStack for each thread,
 * so everything shown while paused uses the Hos types.
 */
package com.huawei.hos.impl;

import com.huawei.bitfun.intellij.ex.DapXExecutionStack;
import com.huawei.bitfun.intellij.treemodel.DapExecutionStackNode;
import com.huawei.bitfun.protocol.extend.StoppedEventArguments;
import com.huawei.impl.CppXDebugProcess;
import com.huawei.impl.CppXSuspendContext;

public class HosCppXSuspendContext extends CppXSuspendContext {

    public HosCppXSuspendContext(StoppedEventArguments stoppedEvent,
                                 CppXDebugProcess dapProcess) {
        super(stoppedEvent, dapProcess);
    }

    @Override
    protected DapXExecutionStack<CppXDebugProcess, ?> createExecutionStack(org.eclipse.lsp4j.debug.Thread thread) {
        // The thread node is parented to this context's suspend node.
        return new HosCppXExecutionStack(new DapExecutionStackNode(thread, suspendContextNode), dapProcess);
    }
}
