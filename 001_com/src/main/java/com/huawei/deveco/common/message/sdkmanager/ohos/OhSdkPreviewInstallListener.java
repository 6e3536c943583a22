/*
 * Gives OpenHarmony Previewer installs their own message-bus topic, keeping the callbacks
 * inherited from SdkInstallListener unchanged.
 */
package com.huawei.deveco.common.message.sdkmanager.ohos;

import com.huawei.deveco.common.message.sdkmanager.SdkInstallListener;
import com.intellij.util.messages.Topic;

/**
 * OHOS previewer install listener.
 */
public interface OhSdkPreviewInstallListener extends SdkInstallListener {
    /**
     * A separate Topic keeps Previewer install subscribers apart from those of the other SDK
     * components here.
     */
    Topic<OhSdkPreviewInstallListener> TOPIC = new Topic<>("Install OpenHarmony Previewer", OhSdkPreviewInstallListener.class);
}
