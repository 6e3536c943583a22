/*
 * Wraps one of two tree nodes from the debugger UI. It holds either an XValueNodeImpl, together
 * with a type and a label text, or a MessageTreeNode. Each constructor fills only one kind, and
 * the fields for the other kind stay null.
 */
package com.huawei.deveco.xraydebug.ohos.datacenter.model;

import com.intellij.xdebugger.impl.ui.tree.nodes.MessageTreeNode;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

/**
 * Data model item
 *
 */
public class XValueNode {
    /**
     * Data node
     */
    private XValueNodeImpl xValueNode;
    private MessageTreeNode messageTreeNode;

    /**
     * Node variable type
     */
    private String type;

    /**
     * Node variable name or function name
     */
    private String texts;

    /**
     * Like the two-argument form, this one defaults type and texts to empty strings rather than
     * null.
     */
    public XValueNode(XValueNodeImpl unsubscribedNode) {
        this(unsubscribedNode, "", "");
    }

    /**
     * Only the message node is set here, so getxValueNode, getType and getTexts return null for an
     * instance built this way.
     */
    public XValueNode(MessageTreeNode messageTreeNode) {
            this.messageTreeNode = messageTreeNode;
    }
    public XValueNode(XValueNodeImpl unsubscribedNode, String type) {
        this(unsubscribedNode, type, "");
    }

    public XValueNode(XValueNodeImpl unsubscribedNode, String type, String texts) {
        this.xValueNode = unsubscribedNode;
        this.type = type;
        this.texts = texts;
    }

    public XValueNodeImpl getxValueNode() {
        return xValueNode;
    }

    public String getType() {
        return type;
    }

    public String getTexts() {
        return texts;
    }

    public MessageTreeNode getMessageTreeNode() {
        return messageTreeNode;
    }
}
