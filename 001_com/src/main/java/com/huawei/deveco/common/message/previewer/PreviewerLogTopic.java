/*
 * Listener interface declaring its own topic; subscribers receive each PreviewerLogEntity through
 * receiveData.
 */
package com.huawei.deveco.common.message.previewer;

import com.intellij.util.messages.Topic;

public interface PreviewerLogTopic {
    Topic<PreviewerLogTopic> PREVIEWER_LOG_TOPIC = new Topic<>("PREVIEWER LOG", PreviewerLogTopic.class);

    void receiveData(PreviewerLogEntity previewerLogEntity);
}
