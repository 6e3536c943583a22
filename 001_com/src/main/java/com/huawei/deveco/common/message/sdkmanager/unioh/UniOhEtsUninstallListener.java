/*
 * Gives UniOHOS eTS uninstalls their own message-bus topic, keeping the callbacks inherited from
 * SdkUninstallListener unchanged.
 */
package com.huawei.deveco.common.message.sdkmanager.unioh;

import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener;
import com.intellij.util.messages.Topic;

/*
* Uni OHOS ets uninstall listener.
*/
public interface UniOhEtsUninstallListener extends SdkUninstallListener {
    /**
     * Separate from the UniOHOS eTS install topic and from the OpenHarmony eTS uninstall topic.
     */
    Topic<UniOhEtsUninstallListener> TOPIC = new Topic<>("Uninstall UniOHOS eTS", UniOhEtsUninstallListener.class);
}
