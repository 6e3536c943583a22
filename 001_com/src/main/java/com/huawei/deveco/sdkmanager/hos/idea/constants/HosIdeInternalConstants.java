/*
 * Exposes the fully qualified class name of HosBackgroundTask as a constant, the same string
 * HosBackgroundTask.getTaskId returns.
 */
package com.huawei.deveco.sdkmanager.hos.idea.constants;

import com.huawei.deveco.sdkmanager.hos.idea.task.HosBackgroundTask;

public class HosIdeInternalConstants {
    public static final String HOS_BACKGROUND_TASK_ID = HosBackgroundTask.class.getName();
}
