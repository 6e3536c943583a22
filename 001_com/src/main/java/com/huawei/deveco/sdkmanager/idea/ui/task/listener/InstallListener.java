/*
 * Tells other modules that a component has finished installing by publishing a Context on an
 * IntelliJ message bus topic, then logs whether the subscribers reported success.
 */
package com.huawei.deveco.sdkmanager.idea.ui.task.listener;

import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.SdkInstallListener;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.task.TaskState;
import com.huawei.deveco.sdkmanager.core.task.TaskStateChangeListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.messages.Topic;

import java.util.Locale;

/**
 * 安装监听器
 */
public class InstallListener implements TaskStateChangeListener {
    private static final Logger LOG = Logger.getInstance(InstallListener.class);
    private final Topic<? extends SdkInstallListener> topic;

    public InstallListener(Topic<? extends SdkInstallListener> topic) {
        this.topic = topic;
    }

    @Override
    public void statusChanged(TaskState state, ComponentTask task, Progress progress) {
        // Only the COMPLETE state is handled; every other state change returns without publishing
        // anything.
        if (state != TaskState.COMPLETE) {
            return;
        }

        // Logged before publishing, so the attempt is recorded even if a subscriber throws.
        LOG.info(String.format(Locale.ENGLISH, "Notifying install of %s to related modules...",
            task.getComponent().getDisplayName()));
        // The topic's display name is added as both key and value, next to the component's API
        // version and its location as a string.
        Context context = new Context(true);
        context.addParam(topic.getDisplayName(), topic.getDisplayName());
        context.addParam("apiVersion", task.getComponent().getApiVersion());
        context.addParam("location", task.getComponent().getLocation().toString());
        // 获取到sdkInstallListener
        SdkInstallListener sdkInstallListener = ApplicationManager.getApplication().getMessageBus()
            .syncPublisher(topic);
        // 调用安装完成后的业务，将安装组件信息作为参数传入
        sdkInstallListener.actionPerformed(context);
        // syncPublisher calls every subscriber on this thread before actionPerformed returns, so
        // the success flag read here reflects all of them.
        if (context.isSuccess()) {
            LOG.info(String.format(Locale.ENGLISH, "Notified install of %s to related modules",
                task.getComponent().getDisplayName()));
        } else {
            LOG.warn(String.format(Locale.ENGLISH, "Failed to notify install of %s to related modules",
                task.getComponent().getDisplayName()));
        }
    }
}
