/*
 * When a task starts, publishes an emulator-uninstall event on two application topics that share
 * one Context. It then waits three seconds and logs success or failure from that same Context.
 */
package com.huawei.deveco.sdkmanager.hos.idea.task.listener;

import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.SdkEmulatorUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.hos.HosEmulatorUninstallListener;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.task.TaskState;
import com.huawei.deveco.sdkmanager.core.task.TaskStateChangeListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;

/**
 * 模拟器卸载侦听器
 *
 */
public class UninstallEmulatorListener implements TaskStateChangeListener {
    private static final Logger LOGGER = Logger.getInstance(UninstallEmulatorListener.class);

    @Override
    public void statusChanged(TaskState state, ComponentTask componentTask, Progress progress) {
        if (!TaskState.START.equals(state)) {
            return;
        }

        LOGGER.info("Notifying uninstall of Emulator to related modules...");
        // The same Context instance goes to both topics, so both subscribers see and can change
        // one shared result.
        Context context = new Context(true);
        SdkEmulatorUninstallListener sdkListener = ApplicationManager.getApplication()
            .getMessageBus()
            .syncPublisher(SdkEmulatorUninstallListener.TOPIC);
        sdkListener.actionPerformed(context);

        HosEmulatorUninstallListener hosListener = ApplicationManager.getApplication()
            .getMessageBus()
            .syncPublisher(HosEmulatorUninstallListener.TOPIC);
        hosListener.actionPerformed(context);

        try {
            // Blocks the calling thread for 3000 ms before the result is read. If the thread is
            // interrupted, the wait ends early and the check below still runs.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            LOGGER.info("Thread Interrupted");
        }

        // Read after both synchronous publishes and the wait. It reflects whatever the subscribers
        // left in the shared context by then.
        if (context.isSuccess()) {
            LOGGER.info("Notified uninstall of Emulator to related modules");
        } else {
            LOGGER.warn("Failed to notify uninstall of Emulator to related modules");
        }
    }
}
