/*
 * Tells other modules that a component is being uninstalled by publishing a Context on an IntelliJ
 * message bus topic, then logs whether the subscribers reported success.
 */
package com.huawei.deveco.sdkmanager.idea.ui.task.listener;

import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.task.TaskState;
import com.huawei.deveco.sdkmanager.core.task.TaskStateChangeListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.messages.Topic;

import java.util.Locale;

/**
 * 卸载监听器
 */
public class UninstallListener implements TaskStateChangeListener {
    private static final Logger LOG = Logger.getInstance(UninstallListener.class);
    private final Topic<? extends SdkUninstallListener> topic;

    public UninstallListener(Topic<? extends SdkUninstallListener> topic) {
        this.topic = topic;
    }

    @Override
    public void statusChanged(TaskState state, ComponentTask task, Progress progress) {
        // Reacts to START rather than COMPLETE, so subscribers are notified when the task starts,
        // not when it ends.
        if (state != TaskState.START) {
            return;
        }

        // Logged before publishing, so the attempt is recorded even if a subscriber throws.
        LOG.info(String.format(Locale.ENGLISH, "Notifying uninstall of %s to related modules...",
            task.getComponent().getDisplayName()));
        // Unlike the install notice, no location is sent; only the topic name, as both key and
        // value, and the API version.
        Context context = new Context(true);
        context.addParam(topic.getDisplayName(), topic.getDisplayName());
        context.addParam("apiVersion", task.getComponent().getApiVersion());
        // 获取到sdkUninstallListener
        SdkUninstallListener sdkUninstallListener =
            ApplicationManager.getApplication().getMessageBus().syncPublisher(topic);
        // 卸载开始时调用相关业务，将组件信息作为参数传入
        sdkUninstallListener.actionPerformed(context);
        // Every subscriber has already run synchronously through syncPublisher, so this branch
        // reports their combined outcome in the Context.
        if (context.isSuccess()) {
            LOG.info(String.format(Locale.ENGLISH, "Notified uninstall of %s to related modules",
                task.getComponent().getDisplayName()));
        } else {
            LOG.warn(String.format(Locale.ENGLISH, "Failed to notify uninstall of %s to related modules",
                task.getComponent().getDisplayName()));
        }
    }
}
