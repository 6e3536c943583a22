/*
 * Listener interface declaring its own Install Ohpm topic; subscribers receive a config directory
 * string.
 */
package com.huawei.deveco.common.message.projectmgmt.ohpm;

import com.intellij.util.messages.Topic;

public interface OhpmInstallListener {
    Topic<OhpmInstallListener> TOPIC = new Topic<>("Install Ohpm", OhpmInstallListener.class);

    void actionPerformed(String configDir);
}
