/*
 * Gives OpenHarmony Toolchains uninstalls their own message-bus topic, keeping the callbacks
 * inherited from SdkUninstallListener unchanged.
 */
package com.huawei.deveco.common.message.sdkmanager.ohos;

import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener;
import com.intellij.util.messages.Topic;

/*
* OHOS toolchains uninstall listener.
*/
public interface OhSdkToolchainsUninstallListener extends SdkUninstallListener {
    /**
     * Distinct from the Toolchains install topic, so install and uninstall subscribers stay on
     * separate bus channels.
     */
    Topic<OhSdkToolchainsUninstallListener> TOPIC = new Topic<>("Uninstall OpenHarmony Toolchains", OhSdkToolchainsUninstallListener.class);
}
