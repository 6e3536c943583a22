/*
 * Holds either a scope variable (left) or an evaluated expression (right), and makes a CppXValue
 * for each child the server reports.
 */
package com.huawei.impl;

import com.huawei.bitfun.intellij.ex.DapXValue;
import com.huawei.bitfun.intellij.treemodel.DapEvaluatedValueNode;
import com.huawei.bitfun.protocol.extend.Variable;
import com.huawei.bitfun.utils.EitherPair;
import com.huawei.impl.treemodel.CppVariableValueNode;

import org.jetbrains.annotations.NotNull;

/**
 * A C/C++ value: a variable of a scope or an evaluated expression; its children are C/C++ variables.
 */
public class CppXValue extends DapXValue<CppXDebugProcess, CppVariableValueNode, DapEvaluatedValueNode> {
    public CppXValue(EitherPair<CppVariableValueNode, DapEvaluatedValueNode> nodePair, CppXDebugProcess dapProcess) {
        super(nodePair, dapProcess);
    }

    @Override
    protected DapXValue<CppXDebugProcess, CppVariableValueNode, DapEvaluatedValueNode> createXValue(
        @NotNull Variable variable) {
        // Children are parented to this value's tree node, which builds the nesting. A child is
        // always a variable (left side), even when this value is an evaluated expression.
        CppVariableValueNode node = new CppVariableValueNode(variable, getTreeNode());
        return new CppXValue(EitherPair.<CppVariableValueNode, DapEvaluatedValueNode>left(node), dapProcess);
    }
}
