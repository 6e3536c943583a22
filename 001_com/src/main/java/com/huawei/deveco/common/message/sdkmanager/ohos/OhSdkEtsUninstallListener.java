/*
 * Gives OpenHarmony eTS uninstalls their own message-bus topic, keeping the callbacks inherited
 * from SdkUninstallListener unchanged.
 */
package com.huawei.deveco.common.message.sdkmanager.ohos;

import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener;
import com.intellij.util.messages.Topic;

/*
* OHOS ets uninstall listener.
*/
public interface OhSdkEtsUninstallListener extends SdkUninstallListener {
    /**
     * Distinct from the eTS install topic, so install and uninstall subscribers never share a
     * channel.
     */
    Topic<OhSdkEtsUninstallListener> TOPIC = new Topic<>("Uninstall OpenHarmony eTS", OhSdkEtsUninstallListener.class);
}
