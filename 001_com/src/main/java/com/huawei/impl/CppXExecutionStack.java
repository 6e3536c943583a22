/*
 * Turns each thread of a stop into C/C++ stack frames.
 */
package com.huawei.impl;

import com.huawei.bitfun.intellij.ex.DapXExecutionStack;
import com.huawei.bitfun.intellij.ex.DapXStackFrame;
import com.huawei.bitfun.intellij.treemodel.DapExecutionStackNode;
import com.huawei.bitfun.intellij.treemodel.DapStackFrameNode;

import org.eclipse.lsp4j.debug.StackFrame;

/**
 * A thread of a C/C++ debug session: its frames become C/C++ stack frames.
 */
public class CppXExecutionStack extends DapXExecutionStack<CppXDebugProcess, DapExecutionStackNode> {
    public CppXExecutionStack(DapExecutionStackNode threadNode, CppXDebugProcess dapProcess) {
        super(threadNode, dapProcess);
    }

    @Override
    protected DapXStackFrame<?, ?> createXStackFrame(StackFrame stackFrame) {
        // Each DAP frame gets a node whose parent is this thread's node, so the frame, its scopes
        // and its values hang below the thread in the tree.
        return new CppXStackFrame(new DapStackFrameNode(stackFrame, threadNode), dapProcess);
    }
}
