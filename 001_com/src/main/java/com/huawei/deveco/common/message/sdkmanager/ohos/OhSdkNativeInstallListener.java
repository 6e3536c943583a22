/*
 * Gives OpenHarmony Native installs their own message-bus topic, keeping the callbacks inherited
 * from SdkInstallListener unchanged.
 */
package com.huawei.deveco.common.message.sdkmanager.ohos;

import com.huawei.deveco.common.message.sdkmanager.SdkInstallListener;
import com.intellij.util.messages.Topic;

/*
* OHOS native install listener.
*/
public interface OhSdkNativeInstallListener extends SdkInstallListener {
    /**
     * A separate Topic keeps Native install subscribers apart from those of eTS, JS and others.
     */
    Topic<OhSdkNativeInstallListener> TOPIC = new Topic<>("Install OpenHarmony Native", OhSdkNativeInstallListener.class);
}
