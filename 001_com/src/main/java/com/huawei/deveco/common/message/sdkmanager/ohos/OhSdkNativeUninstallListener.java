/*
 * Gives OpenHarmony Native uninstalls their own message-bus topic, keeping the callbacks inherited
 * from SdkUninstallListener unchanged.
 */
package com.huawei.deveco.common.message.sdkmanager.ohos;

import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener;
import com.intellij.util.messages.Topic;

/*
* OHOS native uninstall listener.
*/
public interface OhSdkNativeUninstallListener extends SdkUninstallListener {
    /**
     * Distinct from the Native install topic, so install and uninstall subscribers stay on
     * separate channels here.
     */
    Topic<OhSdkNativeUninstallListener> TOPIC = new Topic<>("Uninstall OpenHarmony Native", OhSdkNativeUninstallListener.class);
}
