/*
 * Declares two message bus topics: one for PreviewChangeListener calls, and one for previewer SDK
 * updates, which are broadcast on to child buses as well.
 */
package com.huawei.deveco.common.message.previewer;

import com.intellij.util.messages.Topic;

public class PreviewChangeTopic {
    public static final Topic<PreviewChangeListener> PREVIEWER_CHANGE_TOPIC =
        new Topic<>("Huawei Debug Change", PreviewChangeListener.class);
    public static final Topic<PreviewerSdkUpdateListener> PREVIEWER_SDK_UPDATE_TOPIC =
        new Topic<>("Previewer Sdk Update", PreviewerSdkUpdateListener.class, Topic.BroadcastDirection.TO_CHILDREN);
}
