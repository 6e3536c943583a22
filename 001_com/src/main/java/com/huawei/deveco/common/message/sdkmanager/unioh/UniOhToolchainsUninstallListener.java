/*
 * Gives UniOHOS Toolchains uninstalls their own message-bus topic, keeping the callbacks inherited
 * from SdkUninstallListener unchanged.
 */
package com.huawei.deveco.common.message.sdkmanager.unioh;

import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener;
import com.intellij.util.messages.Topic;

/*
* Uni OHOS toolchains uninstall listener.
*/
public interface UniOhToolchainsUninstallListener extends SdkUninstallListener {
    /**
     * Separate from the UniOHOS Toolchains install topic and from the OpenHarmony Toolchains
     * uninstall topic on the bus.
     */
    Topic<UniOhToolchainsUninstallListener> TOPIC = new Topic<>("Uninstall UniOHOS Toolchains", UniOhToolchainsUninstallListener.class);
}
