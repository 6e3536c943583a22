/*
 * Singly linked list node that holds one HiLogMessage, fixed when the node is built.
 */
package com.huawei.ohos.log.hilog.core.receivers;

import com.huawei.ohos.log.hilog.core.entities.HiLogMessage;

/**
 * Store the hilog message.
 */
public class HiLogMessageNode {
    private final HiLogMessage currentHiLogMessage;
    /**
     * Null until setNextNode is called; a null link marks the last node in the chain.
     */
    private HiLogMessageNode nextNode = null;

    /**
     * Custom constructor
     *
     * @param hiLogMessage the currently log.
     */
    public HiLogMessageNode(HiLogMessage hiLogMessage) {
        this.currentHiLogMessage = hiLogMessage;
    }

    public HiLogMessage getCurrentHiLogMessage() {
        return currentHiLogMessage;
    }

    public HiLogMessageNode getNextNode() {
        return nextNode;
    }

    public void setNextNode(HiLogMessageNode nextNode) {
        this.nextNode = nextNode;
    }
}
