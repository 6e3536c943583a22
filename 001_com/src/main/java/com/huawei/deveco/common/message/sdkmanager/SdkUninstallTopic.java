/*
 * Groups uninstall topics as enum constants, each holding one Topic whose listeners get
 * actionPerformed(Context) and the optional onFinish callback.
 */
package com.huawei.deveco.common.message.sdkmanager;

import com.intellij.util.messages.Topic;

/**
 * SDK卸载消息广播
 *
 */

public enum SdkUninstallTopic {
    /**
     * native消息广播
     */
    UNINSTALL_NATIVE("Uninstall native"),

    /**
     * previewer消息广播
     */
    UNINSTALL_PREVIEWER("Uninstall previewer"),

    /**
     * toolchains消息广播
     */
    UNINSTALL_TOOLCHAINS("Uninstall toolchains"),

    /**
     * javascript消息广播
     */
    UNINSTALL_JS("Uninstall js"),

    /**
     * java消息广播
     */
    UNINSTALL_JAVA("Uninstall java");

    private Topic<SdkUninstallListener> topic;

    SdkUninstallTopic(String desc) {
        // TO_CHILDREN makes a message published on a bus also reach the buses of its child
        // components, such as the project buses below the application.
        this.topic = new Topic<>(desc, SdkUninstallListener.class, Topic.BroadcastDirection.TO_CHILDREN);
    }

    /**
     * 指定SDK卸载消息广播
     *
     * @return 消息广播
     */
    public Topic<SdkUninstallListener> topic() {
        return this.topic;
    }
}
