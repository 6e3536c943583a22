/*
 * Tree node holding a finished evaluation result, with its parent typed as a stack frame node; it
 * adds nothing beyond the DapTreeNode constructor.
 */
package com.huawei.bitfun.intellij.treemodel;

import com.huawei.bitfun.intellij.utils.FinishedEvaluation;

/**
 * Locals View树节点的子节点，表示Evaluated结果
 *
 */
public class DapEvaluatedValueNode extends DapTreeNode<FinishedEvaluation, DapStackFrameNode> {
    public DapEvaluatedValueNode(FinishedEvaluation data, DapStackFrameNode parentNode) {
        super(data, parentNode);
    }
}
