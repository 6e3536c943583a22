/*
 * Gives UniOHOS Native uninstalls their own message-bus topic, keeping the callbacks inherited
 * from SdkUninstallListener unchanged.
 */
package com.huawei.deveco.common.message.sdkmanager.unioh;

import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener;
import com.intellij.util.messages.Topic;

/*
* Uni OHOS native uninstall listener.
*/
public interface UniOhNativeUninstallListener extends SdkUninstallListener {
    /**
     * Separate from the UniOHOS Native install topic and from the OpenHarmony Native uninstall
     * topic here.
     */
    Topic<UniOhNativeUninstallListener> TOPIC = new Topic<>("Uninstall UniOHOS Native", UniOhNativeUninstallListener.class);
}
