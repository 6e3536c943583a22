/*
 * Gives UniOHOS Previewer installs their own message-bus topic, keeping the callbacks inherited
 * from SdkInstallListener unchanged.
 */
package com.huawei.deveco.common.message.sdkmanager.unioh;

import com.huawei.deveco.common.message.sdkmanager.SdkInstallListener;
import com.intellij.util.messages.Topic;

/*
* Uni OHOS previewer install listener.
*/
public interface UniOhPreviewInstallListener extends SdkInstallListener {
    /**
     * Separate from the OpenHarmony Previewer install topic, so each SDK family's subscribers stay
     * apart here.
     */
    Topic<UniOhPreviewInstallListener> TOPIC = new Topic<>("Install UniOHOS Previewer", UniOhPreviewInstallListener.class);
}
