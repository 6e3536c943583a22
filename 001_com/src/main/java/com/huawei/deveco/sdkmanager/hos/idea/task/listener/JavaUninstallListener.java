/*
 * When a task reaches BEFORE_COMPLETE, tells other modules that Java is being uninstalled. It
 * passes the component's apiVersion and sends on a pooled thread.
 */
package com.huawei.deveco.sdkmanager.hos.idea.task.listener;

import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.task.TaskState;
import com.huawei.deveco.sdkmanager.core.task.TaskStateChangeListener;
import com.huawei.deveco.sdkmanager.hos.idea.message.JavaChangeNotifier;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;

/**
 * JavaUninstallListener
 *
 */
public class JavaUninstallListener implements TaskStateChangeListener {
    private static final Logger LOGGER = Logger.getInstance(JavaUninstallListener.class);

    @Override
    public void statusChanged(TaskState state, ComponentTask componentTask, Progress progress) {
        // Every state except BEFORE_COMPLETE is ignored. The task type is not checked, so any task
        // this listener is registered on triggers it at that state.
        if (!TaskState.BEFORE_COMPLETE.equals(state)) {
            return;
        }

        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            // 卸载Java，通知相关模块
            LOGGER.info("Notifying uninstall of Java to related modules...");
            // The lambda captures componentTask and reads its component on the pooled thread after
            // statusChanged has returned.
            boolean isSuccess = JavaChangeNotifier.sendUninstallMessage(componentTask.getComponent().getApiVersion());
            if (isSuccess) {
                LOGGER.info("Notified uninstall of Java to related modules");
            } else {
                LOGGER.warn("Failed to notify uninstall of Java to related modules");
            }
        });
    }
}
