/*
 * Execution stack for one thread that builds its frames as HosCppXStackFrame, so frames, scopes
 * and values beneath it all use the Hos subclasses.
 */
package com.huawei.hos.impl;

import com.huawei.bitfun.intellij.ex.DapXStackFrame;
import com.huawei.bitfun.intellij.treemodel.DapExecutionStackNode;
import com.huawei.bitfun.intellij.treemodel.DapStackFrameNode;
import com.huawei.impl.CppXDebugProcess;
import com.huawei.impl.CppXExecutionStack;

import org.eclipse.lsp4j.debug.StackFrame;

public class HosCppXExecutionStack extends CppXExecutionStack {

    public HosCppXExecutionStack(DapExecutionStackNode threadNode,
                                 CppXDebugProcess dapProcess) {
        super(threadNode, dapProcess);
    }

    @Override
    protected DapXStackFrame<?, ?> createXStackFrame(StackFrame stackFrame) {
        // Each DAP stack frame is wrapped in a node parented to this stack's thread node.
        return new HosCppXStackFrame(new DapStackFrameNode(stackFrame, threadNode), dapProcess);
    }
}
