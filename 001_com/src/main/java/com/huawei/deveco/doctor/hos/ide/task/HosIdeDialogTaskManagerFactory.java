package com.huawei.deveco.doctor.hos.ide.task;

import com.huawei.deveco.doctor.core.constant.DiagCategories;
import com.huawei.deveco.doctor.core.task.DiagTaskManager;
import com.huawei.deveco.doctor.ohos.ide.task.OhosIdeDiagTaskManagerFactory;
import com.huawei.deveco.doctor.ohos.ide.task.ReportTaskWrapper;

/**
 * Based on the original IDE plugin, the ohos diagnostic task and hos diagnostic task are integrated
 */
public class HosIdeDialogTaskManagerFactory extends OhosIdeDiagTaskManagerFactory {
    /**
     * create TaskManager for ohos and hos
     *
     * @return TaskManager
     */
    @Override
    public DiagTaskManager createTaskManager() {
        // Keeps all tasks from the base factory.
        DiagTaskManager taskManager = super.createTaskManager();
        // Each call builds a new manager, so the HOS SDK check is added exactly once per manager
        // under BASIC_DEV_CONFIG.
        taskManager.addTask(DiagCategories.BASIC_DEV_CONFIG, new ReportTaskWrapper(new DiagHosSdkLocationTask()));
        return taskManager;
    }
}
