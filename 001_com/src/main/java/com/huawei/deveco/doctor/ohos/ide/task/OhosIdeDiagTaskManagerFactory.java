/*
 * Builds the task manager used in this IDE. It takes the tasks of the base factory and copies
 * them, category by category, into a new SimpleDiagTaskManager. Each task is wrapped in a
 * ReportTaskWrapper, so every run is timed and traced.
 */
package com.huawei.deveco.doctor.ohos.ide.task;

import com.huawei.deveco.doctor.core.domain.DiagCategory;
import com.huawei.deveco.doctor.core.domain.DiagTask;
import com.huawei.deveco.doctor.core.task.DiagTaskManager;
import com.huawei.deveco.doctor.core.task.SimpleDiagTaskManager;
import com.huawei.deveco.doctor.ide.task.IdeDiagTaskManagerFactory;

/**
 * 封装了最底层的诊断项工厂类的工厂类，用于该 IDE 的诊断的实际调用
 *
 */
public class OhosIdeDiagTaskManagerFactory extends IdeDiagTaskManagerFactory {
    @Override
    public DiagTaskManager createTaskManager() {
        // 获取到最底层的诊断项
        DiagTaskManager taskManager = super.createTaskManager();
        // The base manager is left untouched; only the returned copy holds the wrappers.
        SimpleDiagTaskManager actualTaskManager = new SimpleDiagTaskManager();
        // 为底层的诊断项包裹一层上报功能并返回
        for (DiagCategory category : taskManager.getCategories()) {
            for (DiagTask diagTask : taskManager.getTasksByCategory(category)) {
                actualTaskManager.addTask(category, new ReportTaskWrapper(diagTask));
            }
        }
        return actualTaskManager;
    }
}
