/*
 * Tree node wrapping a debug adapter thread; its generic bound forces the parent to be a
 * DapSuspendContextNode.
 */
package com.huawei.bitfun.intellij.treemodel;

/**
 * Locals View树的thread节点
 *
 */
public class DapExecutionStackNode extends DapTreeNode<org.eclipse.lsp4j.debug.Thread, DapSuspendContextNode> {
    public DapExecutionStackNode(org.eclipse.lsp4j.debug.Thread data, DapSuspendContextNode parent) {
        super(data, parent);
    }
}
