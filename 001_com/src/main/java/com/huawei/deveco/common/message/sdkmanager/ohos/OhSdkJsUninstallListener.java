/*
 * Gives OpenHarmony JS uninstalls their own message-bus topic, keeping the callbacks inherited
 * from SdkUninstallListener unchanged.
 */
package com.huawei.deveco.common.message.sdkmanager.ohos;

import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener;
import com.intellij.util.messages.Topic;

/*
* OHOS js uninstall listener.
*/
public interface OhSdkJsUninstallListener extends SdkUninstallListener {
    /**
     * Distinct from the JS install topic, so install and uninstall subscribers stay on separate
     * channels.
     */
    Topic<OhSdkJsUninstallListener> TOPIC = new Topic<>("Uninstall OpenHarmony JS", OhSdkJsUninstallListener.class);
}
