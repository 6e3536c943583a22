/*
 * Gives UniOHOS Native installs their own message-bus topic, keeping the callbacks inherited from
 * SdkInstallListener unchanged.
 */
package com.huawei.deveco.common.message.sdkmanager.unioh;

import com.huawei.deveco.common.message.sdkmanager.SdkInstallListener;
import com.intellij.util.messages.Topic;

/*
* Uni OHOS native install listener.
*/
public interface UniOhNativeInstallListener extends SdkInstallListener {
    /**
     * Separate from the OpenHarmony Native install topic, so each SDK family's subscribers stay
     * apart.
     */
    Topic<UniOhNativeInstallListener> TOPIC = new Topic<>("Install UniOHOS Native", UniOhNativeInstallListener.class);
}
