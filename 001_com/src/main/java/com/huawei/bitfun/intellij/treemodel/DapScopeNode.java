/*
 * Tree node wrapping a debug adapter Scope, with its parent typed as a DapStackFrameNode.
 */
package com.huawei.bitfun.intellij.treemodel;

import org.eclipse.lsp4j.debug.Scope;

/**
 * Locals View树的scope节点
 *
 */
public class DapScopeNode extends DapTreeNode<Scope, DapStackFrameNode> {
    public DapScopeNode(Scope data, DapStackFrameNode parentNode) {
        super(data, parentNode);
    }
}
