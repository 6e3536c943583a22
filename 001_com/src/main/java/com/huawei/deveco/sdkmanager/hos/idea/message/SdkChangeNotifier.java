/*
 * Announces a changed SDK path synchronously on three application message-bus topics in turn: the
 * generic SDK change topic, then the hos one, then the uniOhos one.
 */
package com.huawei.deveco.sdkmanager.hos.idea.message;

import com.huawei.deveco.common.message.sdk.SdkChangeListener;
import com.huawei.deveco.common.message.sdk.SdkChangeTopic;
import com.huawei.deveco.common.message.sdkmanager.hos.HosSdkChangeListener;
import com.huawei.deveco.common.message.sdkmanager.unioh.UniOhSdkChangeListener;
import com.intellij.openapi.application.ApplicationManager;

public class SdkChangeNotifier {
    /**
     * No null check is made, so sdkPath, even if null, reaches every subscriber of all three
     * topics unchanged.
     */
    public static void sendChangeMessage(String sdkPath) {
        ApplicationManager.getApplication().getMessageBus().syncPublisher(SdkChangeTopic.SDK_CHANGE_TOPIC)
            .actionPerformed(sdkPath);
        ApplicationManager.getApplication().getMessageBus().syncPublisher(HosSdkChangeListener.TOPIC)
            .actionPerformed(sdkPath);
        ApplicationManager.getApplication().getMessageBus().syncPublisher(UniOhSdkChangeListener.TOPIC)
            .actionPerformed(sdkPath);
    }
}
