/*
 * Declares the Npm change message bus topic for NpmChangeListener calls.
 */
package com.huawei.deveco.common.message.npm;

import com.intellij.util.messages.Topic;

public class NpmChangeTopic {
    public static final Topic<NpmChangeListener> NPM_CHANGE_TOPIC = new Topic<>("Npm change", NpmChangeListener.class);
}
