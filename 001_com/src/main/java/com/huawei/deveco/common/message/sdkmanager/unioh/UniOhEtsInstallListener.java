/*
 * Gives UniOHOS eTS installs their own message-bus topic, keeping the callbacks inherited from
 * SdkInstallListener unchanged.
 */
package com.huawei.deveco.common.message.sdkmanager.unioh;

import com.huawei.deveco.common.message.sdkmanager.SdkInstallListener;
import com.intellij.util.messages.Topic;

/*
* Uni OHOS ets install listener.
*/
public interface UniOhEtsInstallListener extends SdkInstallListener {
    /**
     * Separate from the OpenHarmony eTS install topic, so each SDK family's subscribers stay
     * apart.
     */
    Topic<UniOhEtsInstallListener> TOPIC = new Topic<>("Install UniOHOS eTS", UniOhEtsInstallListener.class);
}
