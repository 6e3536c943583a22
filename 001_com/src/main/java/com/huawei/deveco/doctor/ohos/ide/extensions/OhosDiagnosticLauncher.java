/*
 * Concrete launcher that builds one report-wrapped task manager per instance, at construction, and
 * hands that same manager to every diagnose call.
 */
package com.huawei.deveco.doctor.ohos.ide.extensions;

import com.huawei.deveco.doctor.core.task.DiagTaskManager;
import com.huawei.deveco.doctor.ohos.ide.task.OhosIdeDiagTaskManagerFactory;

/**
 * OHOS 的 DiagnosticLauncher 实现类
 *
 */
public class OhosDiagnosticLauncher extends DiagnosticLauncher {
    private final DiagTaskManager taskManager = new OhosIdeDiagTaskManagerFactory().createTaskManager();

    @Override
    protected DiagTaskManager getDiagTaskManager() {
        return taskManager;
    }
}
