/*
 * Gives OpenHarmony Previewer uninstalls their own message-bus topic, keeping the callbacks
 * inherited from SdkUninstallListener unchanged.
 */
package com.huawei.deveco.common.message.sdkmanager.ohos;

import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener;
import com.intellij.util.messages.Topic;

/**
 * OHOS previewer uninstall listener.
 */
public interface OhSdkPreviewUninstallListener extends SdkUninstallListener {
    /**
     * Distinct from the Previewer install topic, so install and uninstall subscribers stay on
     * separate bus channels.
     */
    Topic<OhSdkPreviewUninstallListener> TOPIC = new Topic<>("Uninstall OpenHarmony Previewer", OhSdkPreviewUninstallListener.class);
}
