/*
 * Declares the Nodejs change message bus topic carrying NodeJsChangeListener calls.
 */
package com.huawei.deveco.common.message.nodejs;

import com.intellij.util.messages.Topic;

public class NodeJsChangeTopic {
    public static final Topic<NodeJsChangeListener> NODEJS_CHANGE_TOPIC = new Topic<>("Nodejs change", NodeJsChangeListener.class);
}
