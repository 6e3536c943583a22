/*
 * Root of the node tree: it wraps the stopped-event arguments and passes a null parent, so no node
 * sits above it.
 */
package com.huawei.bitfun.intellij.treemodel;

import com.huawei.bitfun.protocol.extend.StoppedEventArguments;

/**
 * Locals View树的根节点
 *
 */
public class DapSuspendContextNode extends DapTreeNode<StoppedEventArguments, DapTreeNode<?, ?>> {
    public DapSuspendContextNode(StoppedEventArguments data) {
        super(data, null);
    }
}
