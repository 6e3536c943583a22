/*
 * Gives UniOHOS Toolchains installs their own message-bus topic, keeping the callbacks inherited
 * from SdkInstallListener unchanged.
 */
package com.huawei.deveco.common.message.sdkmanager.unioh;

import com.huawei.deveco.common.message.sdkmanager.SdkInstallListener;
import com.intellij.util.messages.Topic;

/*
* Uni OHOS toolchains install listener.
*/
public interface UniOhToolchainsInstallListener extends SdkInstallListener {
    /**
     * Separate from the OpenHarmony Toolchains install topic, so each SDK family's subscribers
     * stay apart here.
     */
    Topic<UniOhToolchainsInstallListener> TOPIC = new Topic<>("Install UniOHOS Toolchains", UniOhToolchainsInstallListener.class);
}
