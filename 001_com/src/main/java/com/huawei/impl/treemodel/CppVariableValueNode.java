package com.huawei.impl.treemodel;

import com.huawei.bitfun.intellij.treemodel.DapTreeNode;
import com.huawei.bitfun.intellij.treemodel.DapVariableValueNode;
import com.huawei.bitfun.protocol.extend.Variable;

/**
 * A C/C++ variable in the variables tree, below a scope, another variable or an evaluated expression.
 */
public class CppVariableValueNode extends DapVariableValueNode {
    public CppVariableValueNode(Variable data, DapTreeNode<?, ?> parentNode) {
        super(data, parentNode);
    }
}
