/*
 * Tells other modules, over a message-bus topic chosen by the subclass, when a toolchain is about
 * to be installed or uninstalled, and tells them when an uninstall has finished. statusChanged is
 * the only entry point: it reads the task type and state, builds a Context carrying the topic name
 * and the component's apiVersion, and publishes it synchronously. After the pre-change
 * notification it runs the subclass-supplied hdc executable with "kill" and drains that process's
 * output until it exits. The topic is fixed at construction and shared by both notification paths.
 */
package com.huawei.deveco.sdkmanager.idea.task.listener;

import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.task.TaskState;
import com.huawei.deveco.sdkmanager.core.task.TaskStateChangeListener;
import com.huawei.deveco.sdkmanager.core.task.TaskType;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.messages.Topic;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Notifies related modules about toolchain install/uninstall changes and disconnects from HDC
 */
public abstract class AbstractUninstallToolchainListener implements TaskStateChangeListener {
    private static final Logger LOGGER = Logger.getInstance(AbstractUninstallToolchainListener.class);
    /**
     * Set once by the constructor; used both as the publishing topic and, through its display
     * name, as a context parameter.
     */
    private final Topic<? extends SdkUninstallListener> topic;

    public AbstractUninstallToolchainListener(Topic<? extends SdkUninstallListener> topic) {
        this.topic = topic;
    }

    @Override
    public void statusChanged(TaskState status, ComponentTask task, Progress progress) {
        // An uninstall that ends in either COMPLETE or FAILED gets onFinish, so subscribers hear
        // the end even when removal did not succeed.
        if (task.getTaskType() == TaskType.UNINSTALL && (status == TaskState.COMPLETE || status == TaskState.FAILED)) {
            sendUninstallFinishMessage(task);
        } else if ((task.getTaskType() == TaskType.INSTALL && status == TaskState.BEFORE_COMPLETE)
                || (task.getTaskType() == TaskType.UNINSTALL && status == TaskState.START)) {
            // This branch runs just before an install completes or as an uninstall starts, so
            // subscribers and hdc are dealt with while the old files are still in place.
            LOGGER.info("Notifying change in Toolchains to related modules...");
            Context context = new Context(true);
            // The topic's display name is used as both key and value, letting a subscriber shared
            // by several topics tell which one sent the context.
            context.addParam(topic.getDisplayName(), topic.getDisplayName());
            context.addParam("apiVersion", task.getComponent().getApiVersion());
            // syncPublisher calls the subscribers on this thread, so when actionPerformed returns
            // they have all run and context.isSuccess reflects their result.
            SdkUninstallListener listener = ApplicationManager.getApplication()
                    .getMessageBus()
                    .syncPublisher(topic);
            listener.actionPerformed(context);
            if (context.isSuccess()) {
                LOGGER.info("Notified the change in Toolchains to related modules");
            } else {
                LOGGER.warn("Failed to notify change in Toolchains to related modules");
            }
            // The hdc kill runs whether or not the notification succeeded.
            progress.info("Disconnecting from HDC");
            executeHdcCommand(progress, task);
        }
    }

    /**
     * Publishes onFinish on the same topic; the context built here is not passed to onFinish.
     */
    private void sendUninstallFinishMessage(ComponentTask task) {
        Context context = new Context(true);
        context.addParam(topic.getDisplayName(), topic.getDisplayName());
        context.addParam("apiVersion", task.getComponent().getApiVersion());
        SdkUninstallListener listener = ApplicationManager.getApplication()
                .getMessageBus()
                .syncPublisher(topic);
        listener.onFinish();
    }

    private void executeHdcCommand(Progress progress, ComponentTask task) {
        String hdc = getHdc(task.getComponent());
        // When getHdc returns an empty string, no process is started and nothing is reported.
        if (!StringUtil.isEmpty(hdc)) {
            try {
                // Merging stderr into stdout lets the single reader in readLog drain all output,
                // so the child cannot block on a full pipe before waitFor returns.
                GeneralCommandLine commandLine = new GeneralCommandLine(hdc, "kill").withRedirectErrorStream(true);
                Process process = commandLine.createProcess();
                readLog(process);
                int rCode = process.waitFor();
                // A nonzero exit code is reported on the progress as a warning, and the process is
                // destroyed.
                if (rCode != 0) {
                    progress.warn("Failed to disconnect from HDC");
                    process.destroy();
                }
            } catch (ExecutionException | InterruptedException e) {
                LOGGER.error(e);
            }
        }
    }

    private void readLog(Process process) {
        try (InputStream is = process.getInputStream();
             InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8);
             BufferedReader bufferedReader = new BufferedReader(isr)) {
            // Lines are read and discarded until end of stream; the point is to empty the pipe,
            // not to keep the output.
            String temp = bufferedReader.readLine();
            while (temp != null) {
                temp = bufferedReader.readLine();
            }
        } catch (IOException e) {
            LOGGER.warn(e);
        }
    }

    /**
     * Returns the hdc executable used to disconnect from HDC
     *
     * @param component component
     * @return hdc executable, nothing is run when empty
     */
    protected abstract String getHdc(Component component);
}
