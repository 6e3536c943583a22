package com.huawei.deveco.common.message.editor;

import com.intellij.util.messages.Topic;

/**
 * Topics of configuration changes that editors follow.
 */
public final class ConfigChangeTopic {
    /**
     * Published to each open project when the SDK's JS component has been installed.
     */
    public static final Topic<SdkJsChangedListener> SDK_JS_CHANGE_TOPIC =
        Topic.create("sdk js changed", SdkJsChangedListener.class);

    private ConfigChangeTopic() {
    }
}
