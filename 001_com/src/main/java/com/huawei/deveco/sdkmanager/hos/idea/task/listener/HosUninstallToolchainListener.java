/*
 * Toolchains listener on the HosToolchainsUninstallListener topic. It gives its parent the hdc
 * executable path for a component. On every state change it may first publish a legacy SDK
 * toolchains-uninstall message, then lets the parent handle the same state.
 */
package com.huawei.deveco.sdkmanager.hos.idea.task.listener;

import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.SdkUninstallTopic;
import com.huawei.deveco.common.message.sdkmanager.hos.HosToolchainsUninstallListener;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.task.TaskState;
import com.huawei.deveco.sdkmanager.core.task.TaskType;
import com.huawei.deveco.sdkmanager.idea.task.listener.AbstractUninstallToolchainListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.util.messages.Topic;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * 卸载hdc的listener
 *
 */
public class HosUninstallToolchainListener extends AbstractUninstallToolchainListener {
    /**
     * constructor
     */
    public HosUninstallToolchainListener() {
        super(HosToolchainsUninstallListener.TOPIC);
    }

    @Override
    protected String getHdc(Component component) {
        // An empty string means no hdc was found. This covers both a null component and a missing
        // file.
        if (component == null) {
            return "";
        }

        // hdc.exe is the default. Linux and macOS switch to the bare name, and any other OS keeps
        // hdc.exe.
        String hdcExeName = "hdc.exe";
        if (SystemInfo.isLinux || SystemInfo.isMac) {
            hdcExeName = "hdc";
        }

        // For example, location /sdk/toolchains on Linux gives /sdk/toolchains/hdc. That path is
        // returned, normalized, only if the file exists.
        Path hdc = Paths.get(component.getLocation().toString(), hdcExeName);
        if (!hdc.toFile().exists()) {
            return "";
        }
        return hdc.normalize().toString();
    }

    @Override
    public void statusChanged(TaskState state, ComponentTask componentTask, Progress progress) {
        // The legacy message is published before the parent processes the state. Its subscribers
        // run first because publishing is synchronous.
        sendOldTopic(state, componentTask);
        super.statusChanged(state, componentTask, progress);
    }

    private void sendOldTopic(TaskState state, ComponentTask componentTask) {
        // Fires at two points only: an install task reaching BEFORE_COMPLETE, or an uninstall task
        // at START. Any other type and state pair sends nothing.
        if ((componentTask.getTaskType() == TaskType.INSTALL && state == TaskState.BEFORE_COMPLETE) || (
            componentTask.getTaskType() == TaskType.UNINSTALL && state == TaskState.START)) {
            Topic<SdkUninstallListener> topic = SdkUninstallTopic.UNINSTALL_TOOLCHAINS.topic();
            Context context = new Context(true);
            // The topic's display name serves as both key and value. apiVersion comes from the
            // task's component.
            context.addParam(topic.getDisplayName(), topic.getDisplayName());
            context.addParam("apiVersion", componentTask.getComponent().getApiVersion());
            // syncPublisher calls subscribers on the current thread, so this method returns only
            // after they finish.
            ApplicationManager.getApplication().getMessageBus().syncPublisher(topic).actionPerformed(context);
        }
    }
}
