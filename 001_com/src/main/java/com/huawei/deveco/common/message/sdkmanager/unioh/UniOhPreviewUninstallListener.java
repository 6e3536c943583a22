/*
 * Gives UniOHOS Previewer uninstalls their own message-bus topic, keeping the callbacks inherited
 * from SdkUninstallListener unchanged.
 */
package com.huawei.deveco.common.message.sdkmanager.unioh;

import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener;
import com.intellij.util.messages.Topic;

/*
* Uni OHOS previewer uninstall listener.
*/
public interface UniOhPreviewUninstallListener extends SdkUninstallListener {
    /**
     * Separate from the UniOHOS Previewer install topic and from the OpenHarmony Previewer
     * uninstall topic on the bus.
     */
    Topic<UniOhPreviewUninstallListener> TOPIC =
            new Topic<>("Uninstall UniOHOS Previewer", UniOhPreviewUninstallListener.class);
}
