/*
 * Gives UniOHOS JS installs their own message-bus topic, keeping the callbacks inherited from
 * SdkInstallListener unchanged.
 */
package com.huawei.deveco.common.message.sdkmanager.unioh;

import com.huawei.deveco.common.message.sdkmanager.SdkInstallListener;
import com.intellij.util.messages.Topic;

/*
* Uni OHOS js install listener.
*/
public interface UniOhJsInstallListener extends SdkInstallListener {
    /**
     * Separate from the OpenHarmony JS install topic, so each SDK family's subscribers stay apart.
     */
    Topic<UniOhJsInstallListener> TOPIC = new Topic<>("Install UniOHOS JS", UniOhJsInstallListener.class);
}
