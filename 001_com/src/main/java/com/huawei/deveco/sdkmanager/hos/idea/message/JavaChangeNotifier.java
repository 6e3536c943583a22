/*
 * Broadcasts Java SDK install and uninstall events on the application message bus, first to a
 * generic sdk-manager topic and then to a hos-specific topic. Each method builds one Context,
 * passes that same object to both publishes, and returns its isSuccess value once both have
 * finished.
 */
package com.huawei.deveco.sdkmanager.hos.idea.message;

import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.SdkJavaInstallListener;
import com.huawei.deveco.common.message.sdkmanager.SdkJavaUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.hos.HosJavaInstallListener;
import com.huawei.deveco.common.message.sdkmanager.hos.HosJavaUninstallListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;

public class JavaChangeNotifier {
    private static final Logger LOGGER = Logger.getInstance(JavaChangeNotifier.class);

    /**
     * 当通知顺利发送，返回true；通知发送过程中出现异常，返回false。
     *
     * @param sdkPath sdk路径
     * @return 是否发送通知的结果
     */
    public static boolean sendInstallMessage(String sdkPath) {
        // A null path publishes nothing and returns false, so no listener ever receives a Context
        // without a location parameter.
        if (sdkPath == null) {
            LOGGER.warn("The value of sdkPath is null when sending java install message");
            return false;
        }
        Context context = new Context(true);
        context.addParam("huawei.sdk.location", sdkPath);
        // syncPublisher calls the subscribers on this thread before returning, so generic-topic
        // listeners run before the hos ones and both are done before isSuccess is read.
        ApplicationManager.getApplication().getMessageBus().syncPublisher(SdkJavaInstallListener.TOPIC)
            .actionPerformed(context);
        ApplicationManager.getApplication().getMessageBus().syncPublisher(HosJavaInstallListener.TOPIC)
            .actionPerformed(context);
        return context.isSuccess();
    }

    /**
     * 当通知顺利发送，返回true；通知发送过程中出现异常，返回false。
     *
     * @param majorApiVersion 卸载的API版本
     * @return 是否发送通知的结果
     */
    public static boolean sendUninstallMessage(int majorApiVersion) {
        Context context = new Context(true);
        context.addParam("apiVersion", majorApiVersion);
        ApplicationManager.getApplication().getMessageBus().syncPublisher(SdkJavaUninstallListener.TOPIC)
            .actionPerformed(context);
        ApplicationManager.getApplication().getMessageBus().syncPublisher(HosJavaUninstallListener.TOPIC)
            .actionPerformed(context);
        return context.isSuccess();
    }
}
