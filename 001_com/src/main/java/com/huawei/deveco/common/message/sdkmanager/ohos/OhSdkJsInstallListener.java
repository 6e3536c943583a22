/*
 * Gives OpenHarmony JS installs their own message-bus topic, keeping the callbacks inherited from
 * SdkInstallListener unchanged.
 */
package com.huawei.deveco.common.message.sdkmanager.ohos;

import com.huawei.deveco.common.message.sdkmanager.SdkInstallListener;
import com.intellij.util.messages.Topic;

/*
* OHOS js install listener.
*/
public interface OhSdkJsInstallListener extends SdkInstallListener {
    /**
     * A separate Topic keeps JS install subscribers apart from those of eTS, Native and others.
     */
    Topic<OhSdkJsInstallListener> TOPIC = new Topic<>("Install OpenHarmony JS", OhSdkJsInstallListener.class);
}
