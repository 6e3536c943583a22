/*
 * Scope that turns each variable reported for it into a HosCppXValue, so values opened from a
 * HosCppXStackFrame stay in the Hos value type.
 */
package com.huawei.hos.impl;

import com.huawei.bitfun.intellij.ex.DapXValue;
import com.huawei.bitfun.intellij.treemodel.DapEvaluatedValueNode;
import com.huawei.bitfun.intellij.treemodel.DapScopeNode;
import com.huawei.bitfun.protocol.extend.Variable;
import com.huawei.bitfun.utils.EitherPair;
import com.huawei.impl.CppXDebugProcess;
import com.huawei.impl.CppXScope;
import com.huawei.impl.treemodel.CppVariableValueNode;

public class HosCppXScope extends CppXScope {

    public HosCppXScope(DapScopeNode scopeNode,
                        CppXDebugProcess dapProcess) {
        super(scopeNode, dapProcess);
    }

    @Override
    public DapXValue<CppXDebugProcess, ?, ?> createXValue(Variable variable) {
        // The variable node is parented to this scope's node and placed on the left side of the
        // pair, the side used for variables rather than evaluated results.
        CppVariableValueNode variablesNode = new CppVariableValueNode(variable, scopeNode);
        EitherPair<CppVariableValueNode, DapEvaluatedValueNode> either = EitherPair.left(variablesNode);
        return new HosCppXValue(either, dapProcess);
    }
}
