/*
 * When a task starts, synchronously asks previewer subscribers to stop the simulator. It then
 * reads the outcome they write into a shared map and logs it.
 */
package com.huawei.deveco.sdkmanager.hos.idea.task.listener;

import com.huawei.deveco.common.message.previewer.PreviewChangeTopic;
import com.huawei.deveco.common.message.previewer.PreviewerSdkUpdateListener;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.task.TaskState;
import com.huawei.deveco.sdkmanager.core.task.TaskStateChangeListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * PreviewerUninstallListener
 *
 */
public class PreviewerUninstallListener implements TaskStateChangeListener {
    private static final Logger LOGGER = Logger.getInstance(PreviewerUninstallListener.class);
    /**
     * Map key under which subscribers may report the stop result.
     */
    private static final String STOP_PREVIEWER_STATUS = "STATUS";
    private static final String SUCCESS = "success";

    @Override
    public void statusChanged(TaskState state, ComponentTask componentTask, Progress progress) {
        if (state != TaskState.START) {
            return;
        }

        // 触发关闭previewer服务
        LOGGER.info("Try to stop Previewer.");
        // Passed as a mutable map so subscribers can write the result back into it.
        Map<String, String> context = new HashMap<>();
        // 同步停止previewer
        PreviewerSdkUpdateListener listener = ApplicationManager.getApplication()
                .getMessageBus()
                .syncPublisher(PreviewChangeTopic.PREVIEWER_SDK_UPDATE_TOPIC);
        // syncPublisher runs subscribers on this thread, so any result they write is in the map
        // once this returns.
        listener.stopSimulator(context);
        // A missing key counts as success. With no subscriber, or none writing STATUS, success is
        // logged, and only a value other than "success" logs failure.
        String status = context.getOrDefault(STOP_PREVIEWER_STATUS, SUCCESS);
        if (SUCCESS.equals(status)) {
            LOGGER.info("Stop previewer successfully.");
            return;
        }
        LOGGER.warn("Failed to stop Previewer.");
    }
}
