/*
 * Gives OpenHarmony eTS installs their own message-bus topic, keeping the callbacks inherited from
 * SdkInstallListener unchanged.
 */
package com.huawei.deveco.common.message.sdkmanager.ohos;

import com.huawei.deveco.common.message.sdkmanager.SdkInstallListener;
import com.intellij.util.messages.Topic;

/*
* OHOS ets install listener.
*/
public interface OhSdkEtsInstallListener extends SdkInstallListener {
    /**
     * A separate Topic keeps eTS install subscribers apart from those of the other SDK components.
     */
    Topic<OhSdkEtsInstallListener> TOPIC = new Topic<>("Install OpenHarmony eTS", OhSdkEtsInstallListener.class);
}
