/*
 * When a task completes, publishes an SDK JS change on the message bus of each open project except
 * the default one. The affected project is passed in each message.
 */
package com.huawei.deveco.sdkmanager.hos.idea.task.listener;

import com.huawei.deveco.common.message.editor.ConfigChangeTopic;
import com.huawei.deveco.common.message.editor.SdkJsChangedListener;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.task.TaskState;
import com.huawei.deveco.sdkmanager.core.task.TaskStateChangeListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

/**
 * SdkJsChangeListener
 *
 */
public class SdkJsChangeListener implements TaskStateChangeListener {
    @Override
    public void statusChanged(TaskState state, ComponentTask componentTask, Progress progress) {
        if (!TaskState.COMPLETE.equals(state)) {
            return;
        }

        // JS安装完成后需要通知到每一个工程
        ProjectManager projectManager = ProjectManager.getInstance();
        for (Project project : projectManager.getOpenProjects()) {
            // The default project is skipped, so only real open projects are notified.
            if (project.isDefault()) {
                continue;
            }

            // Each project has its own bus. Publishing is synchronous, so the loop moves on only
            // after that project's subscribers return.
            SdkJsChangedListener listener = project.getMessageBus()
                .syncPublisher(ConfigChangeTopic.SDK_JS_CHANGE_TOPIC);
            listener.sdkJsChanged(project);
        }
    }
}
