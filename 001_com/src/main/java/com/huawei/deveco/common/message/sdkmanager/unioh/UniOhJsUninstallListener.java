/*
 * Gives UniOHOS JS uninstalls their own message-bus topic, keeping the callbacks inherited from
 * SdkUninstallListener unchanged.
 */
package com.huawei.deveco.common.message.sdkmanager.unioh;

import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener;
import com.intellij.util.messages.Topic;

/*
* Uni OHOS js uninstall listener.
*/
public interface UniOhJsUninstallListener extends SdkUninstallListener {
    /**
     * Separate from the UniOHOS JS install topic and from the OpenHarmony JS uninstall topic.
     */
    Topic<UniOhJsUninstallListener> TOPIC = new Topic<>("Uninstall UniOHOS JS", UniOhJsUninstallListener.class);
}
