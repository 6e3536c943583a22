/*
 * Holds the background SDK task's identifier, the same value OhBackgroundTask.getTaskId returns.
 */
package com.huawei.deveco.sdkmanager.ohos.idea.constants;

import com.huawei.deveco.sdkmanager.ohos.idea.task.OhBackgroundTask;

/**
 * IDE内部常量
 *
 */
public class OhIdeInternalConstants {
    public static final String OH_BACKGROUND_TASK_ID = OhBackgroundTask.class.getName();
}
