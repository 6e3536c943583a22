/*
 * Tree node wrapping a StackFrame, with its parent typed as the thread-level
 * DapExecutionStackNode.
 */
package com.huawei.bitfun.intellij.treemodel;

import org.eclipse.lsp4j.debug.StackFrame;

/**
 * Locals View树的stackframe节点
 *
 */
public class DapStackFrameNode extends DapTreeNode<StackFrame, DapExecutionStackNode> {
    public DapStackFrameNode(StackFrame data, DapExecutionStackNode parentNode) {
        super(data, parentNode);
    }
}
