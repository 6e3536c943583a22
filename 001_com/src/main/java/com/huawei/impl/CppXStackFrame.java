/*
 * Supplies the C/C++ parts of a frame. It names the scope to unfold first, wraps each DAP scope in
 * a CppXScope, and turns an expression's evaluate response into a CppXValue. Both the scopes and
 * the evaluated values are parented to this frame's node.
 */
package com.huawei.impl;

import com.huawei.bitfun.intellij.ex.DapXScope;
import com.huawei.bitfun.intellij.ex.DapXStackFrame;
import com.huawei.bitfun.intellij.ex.DapXValue;
import com.huawei.bitfun.intellij.treemodel.DapEvaluatedValueNode;
import com.huawei.bitfun.intellij.treemodel.DapScopeNode;
import com.huawei.bitfun.intellij.treemodel.DapStackFrameNode;
import com.huawei.bitfun.intellij.utils.FinishedEvaluation;
import com.huawei.bitfun.protocol.extend.EvaluateResponse;
import com.huawei.bitfun.utils.EitherPair;
import com.huawei.impl.treemodel.CppVariableValueNode;

import org.eclipse.lsp4j.debug.Scope;

/**
 * A frame of a C/C++ debug session: its scopes (the local variables shown unfolded) and the values of expressions
 * evaluated in it.
 */
public class CppXStackFrame extends DapXStackFrame<CppXDebugProcess, DapStackFrameNode> {
    /**
     * This name is returned by getDefaultUnfoldScope as the scope to open by default.
     */
    private static final String LOCALS_SCOPE = "Locals";

    public CppXStackFrame(DapStackFrameNode stackFrameNode, CppXDebugProcess dapProcess) {
        super(stackFrameNode, dapProcess);
    }

    @Override
    public String getDefaultUnfoldScope() {
        return LOCALS_SCOPE;
    }

    @Override
    protected DapXScope<?, ?> createXScope(Scope scope) {
        // The scope node's parent is this frame's node, which ties the scope's variables to this
        // frame.
        return new CppXScope(new DapScopeNode(scope, stackFrameNode), dapProcess);
    }

    @Override
    protected DapXValue<CppXDebugProcess, ?, ?> createXValue(String expression, EvaluateResponse response) {
        // Bundles the expression text with the server's response into a finished evaluation, so
        // the node carries both.
        DapEvaluatedValueNode node = new DapEvaluatedValueNode(new FinishedEvaluation(expression, response),
            stackFrameNode);
        // The right side of the pair marks an evaluated expression rather than a scope variable.
        return new CppXValue(EitherPair.<CppVariableValueNode, DapEvaluatedValueNode>right(node), dapProcess);
    }
}
