/*
 * Listener interface declaring its own topic; subscribers receive each PreviewerStatusEntity
 * through receiveStatus.
 */
package com.huawei.deveco.common.message.previewer;

import com.intellij.util.messages.Topic;

public interface PreviewerStatusTopic {
    Topic<PreviewerStatusTopic> PREVIEWER_STATUS_TOPIC = new Topic<>("PREVIEWER STATUS", PreviewerStatusTopic.class);

    void receiveStatus(PreviewerStatusEntity statusEntity);
}
