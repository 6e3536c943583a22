/*
 * Stack frame that creates its scopes as HosCppXScope and wraps expression results as
 * HosCppXValue. Variables reached through scopes and evaluated expressions therefore both become
 * HosCppXValue, differing only in which side of the EitherPair holds their node.
 */
package com.huawei.hos.impl;

import com.huawei.bitfun.intellij.ex.DapXScope;
import com.huawei.bitfun.intellij.ex.DapXValue;
import com.huawei.bitfun.intellij.treemodel.DapEvaluatedValueNode;
import com.huawei.bitfun.intellij.treemodel.DapScopeNode;
import com.huawei.bitfun.intellij.treemodel.DapStackFrameNode;
import com.huawei.bitfun.intellij.utils.FinishedEvaluation;
import com.huawei.bitfun.protocol.extend.EvaluateResponse;
import com.huawei.bitfun.utils.EitherPair;
import com.huawei.impl.CppXDebugProcess;
import com.huawei.impl.CppXStackFrame;

import org.eclipse.lsp4j.debug.Scope;

public class HosCppXStackFrame extends CppXStackFrame {

    public HosCppXStackFrame(DapStackFrameNode stackFrameNode,
                             CppXDebugProcess dapProcess) {
        super(stackFrameNode, dapProcess);
    }

    @Override
    protected DapXScope<?, ?> createXScope(Scope scope) {
        // The scope node is parented to this frame's node.
        return new HosCppXScope(new DapScopeNode(scope, stackFrameNode), dapProcess);
    }

    /**
     * 计算表达式的值使用evaluate数据生成的节点，而不是由variables数据生成的普通树节点。
     */
    @Override
    protected DapXValue<CppXDebugProcess, ?, ?> createXValue(String expression, EvaluateResponse response) {
        // The expression is stored together with its evaluate response; the node is parented to
        // this frame and put on the right side of the pair.
        FinishedEvaluation evaluation = new FinishedEvaluation(expression, response);
        DapEvaluatedValueNode evaluateValueNode = new DapEvaluatedValueNode(evaluation, stackFrameNode);
        return new HosCppXValue(EitherPair.right(evaluateValueNode), dapProcess);
    }
}
