/*
 * Binds the SdkChangeListener callbacks to an IntelliJ message-bus topic for OpenHarmony SDK
 * changes, adding no methods.
 */
package com.huawei.deveco.common.message.sdkmanager.ohos;

import com.huawei.deveco.common.message.sdkmanager.SdkChangeListener;
import com.intellij.util.messages.Topic;

/*
* OHOS SDK change listener.
*/
public interface OhSdkChangeListener extends SdkChangeListener {
    /**
     * Publishers and subscribers must both use this shared constant; the string only names the
     * topic.
     */
    Topic<OhSdkChangeListener> TOPIC = new Topic<>("OpenHarmony SDK change", OhSdkChangeListener.class);
}
