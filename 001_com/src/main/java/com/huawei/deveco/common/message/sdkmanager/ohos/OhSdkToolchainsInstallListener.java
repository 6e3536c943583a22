/*
 * Gives OpenHarmony Toolchains installs their own message-bus topic, keeping the callbacks
 * inherited from SdkInstallListener unchanged.
 */
package com.huawei.deveco.common.message.sdkmanager.ohos;

import com.huawei.deveco.common.message.sdkmanager.SdkInstallListener;
import com.intellij.util.messages.Topic;

/*
* OHOS toolchains install listener.
*/
public interface OhSdkToolchainsInstallListener extends SdkInstallListener {
    /**
     * A separate Topic keeps Toolchains install subscribers apart from those of the other SDK
     * components.
     */
    Topic<OhSdkToolchainsInstallListener> TOPIC = new Topic<>("Install OpenHarmony Toolchains", OhSdkToolchainsInstallListener.class);
}
