/*
 * Broadcasts a changed SDK location on the application-wide message bus to every
 * OhSdkChangeListener subscriber.
 */
package com.huawei.deveco.sdkmanager.ohos.idea.message;

import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkChangeListener;
import com.intellij.openapi.application.ApplicationManager;

/**
 * Sdk路径变化消息通知器
 *
 */
public class OhSdkChangeNotifier {
    /**
     * 发送Sdk路径变化消息
     *
     * @param newPath 新Sdk路径
     */
    public static void sendChangeMessage(String newPath) {
        // syncPublisher returns a proxy whose calls reach the subscribers on the calling thread
        // before actionPerformed returns.
        OhSdkChangeListener subscriber = ApplicationManager.getApplication()
                .getMessageBus()
                .syncPublisher(OhSdkChangeListener.TOPIC);

        Context context = new Context(true);
        // Subscribers read the new path under the key oh.sdk.location.
        context.addParam("oh.sdk.location", newPath);
        subscriber.actionPerformed(context);
    }
}
