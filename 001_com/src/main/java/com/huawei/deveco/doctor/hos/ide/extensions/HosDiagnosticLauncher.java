/*
 * Gives the diagnostic launcher a task manager from HosIdeDialogTaskManagerFactory, which adds the
 * HOS SDK location check to the ohos tasks.
 */
package com.huawei.deveco.doctor.hos.ide.extensions;

import com.huawei.deveco.doctor.core.task.DiagTaskManager;
import com.huawei.deveco.doctor.hos.ide.task.HosIdeDialogTaskManagerFactory;
import com.huawei.deveco.doctor.ohos.ide.extensions.DiagnosticLauncher;

/**
 * HosDiagnosticLauncher - dialog run task for IDE
 */

public class HosDiagnosticLauncher extends DiagnosticLauncher {
    /**
     * Built once per launcher instance, so every getDiagTaskManager call returns the same manager.
     */
    private final DiagTaskManager taskManager = new HosIdeDialogTaskManagerFactory().createTaskManager();

    @Override
    protected DiagTaskManager getDiagTaskManager() {
        return taskManager;
    }
}
