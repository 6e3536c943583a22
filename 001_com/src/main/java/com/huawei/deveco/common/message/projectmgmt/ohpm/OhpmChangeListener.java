/*
 * Listener interface declaring its own Ohpm change topic; subscribers receive a config directory
 * string.
 */
package com.huawei.deveco.common.message.projectmgmt.ohpm;

import com.intellij.util.messages.Topic;

public interface OhpmChangeListener {
    Topic<OhpmChangeListener> TOPIC = new Topic<>("Ohpm change", OhpmChangeListener.class);

    void actionPerformed(String configDir);
}
