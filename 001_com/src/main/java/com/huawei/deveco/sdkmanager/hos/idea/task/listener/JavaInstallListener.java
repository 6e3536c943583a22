/*
 * After a task completes, tells other modules that Java was installed, using the SDK path given at
 * construction. It does so only when that path matches the SDK location in configuration. The
 * notification runs on a pooled thread, and its outcome is only logged.
 */
package com.huawei.deveco.sdkmanager.hos.idea.task.listener;

import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.task.TaskState;
import com.huawei.deveco.sdkmanager.core.task.TaskStateChangeListener;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;
import com.huawei.deveco.sdkmanager.hos.idea.message.JavaChangeNotifier;
import com.huawei.deveco.sdkmanager.hos.idea.util.SdkUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;

/**
 * JavaInstallListener
 *
 */
public class JavaInstallListener implements TaskStateChangeListener {
    private static final Logger LOGGER = Logger.getInstance(JavaInstallListener.class);

    /**
     * Fixed per listener instance. An empty or null value disables notification.
     */
    private final String sdkPath;

    public JavaInstallListener(String sdkPath) {
        this.sdkPath = sdkPath;
    }

    @Override
    public void statusChanged(TaskState state, ComponentTask componentTask, Progress progress) {
        if (!TaskState.COMPLETE.equals(state)) {
            return;
        }

        // 如果不是当前配置的sdk路径
        String oldSdkPath = SdkUtil.getSdkLocationFromCfg();
        // The empty-path check runs first, so equals is never reached with an empty sdkPath. A
        // configured location that differs also stops here.
        if (StringUtil.isEmpty(sdkPath) || !oldSdkPath.equals(sdkPath)) {
            return;
        }

        // statusChanged returns before the message is sent. A failed send is logged as a warning
        // and not reported back to the task.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            LOGGER.info("Notifying install of Java to related modules...");
            boolean isSuccess = JavaChangeNotifier.sendInstallMessage(sdkPath);
            if (isSuccess) {
                LOGGER.info("Notified install of Java to related modules");
            } else {
                LOGGER.warn("Failed to notify install of Java to related modules");
            }
        });
    }
}
