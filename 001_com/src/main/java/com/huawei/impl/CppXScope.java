/*
 * Turns each variable of one frame scope into a C/C++ value, as an entry of the variables tree.
 */
package com.huawei.impl;

import com.huawei.bitfun.intellij.ex.DapXScope;
import com.huawei.bitfun.intellij.ex.DapXValue;
import com.huawei.bitfun.intellij.treemodel.DapEvaluatedValueNode;
import com.huawei.bitfun.intellij.treemodel.DapScopeNode;
import com.huawei.bitfun.protocol.extend.Variable;
import com.huawei.bitfun.utils.EitherPair;
import com.huawei.impl.treemodel.CppVariableValueNode;

/**
 * A scope of a C/C++ frame (locals, globals, registers): its variables become C/C++ values.
 */
public class CppXScope extends DapXScope<CppXDebugProcess, DapScopeNode> {
    public CppXScope(DapScopeNode scopeNode, CppXDebugProcess dapProcess) {
        super(scopeNode, dapProcess);
    }

    @Override
    public DapXValue<CppXDebugProcess, ?, ?> createXValue(Variable variable) {
        // The variable node is parented to this scope's node.
        CppVariableValueNode node = new CppVariableValueNode(variable, scopeNode);
        // The left side of the pair marks a plain variable, unlike the right side used for
        // evaluated expressions.
        return new CppXValue(EitherPair.<CppVariableValueNode, DapEvaluatedValueNode>left(node), dapProcess);
    }
}
