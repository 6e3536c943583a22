/*
 * Declares the Npm Config change message bus topic carrying NpmConfigChangeListener calls.
 */
package com.huawei.deveco.common.message.npmconfig;

import com.intellij.util.messages.Topic;

public class NpmConfigChangeTopic {
    public static final Topic<NpmConfigChangeListener> NPM_CONFIG_CHANGE_TOPIC = new Topic<>("Npm Config change", NpmConfigChangeListener.class);
}
