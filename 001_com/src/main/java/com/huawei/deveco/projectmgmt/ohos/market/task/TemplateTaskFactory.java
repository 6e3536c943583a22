/*
 * Builds template tasks by nesting a concrete task inside wrapper tasks, and callers receive the
 * outermost wrapper. Install and uninstall are layered as exception wrapper, then single-task
 * wrapper, then report wrapper around the task. Update leaves out the report layer here because
 * UpdateTask wraps its own inner uninstall and install steps through createReportTask.
 */
package com.huawei.deveco.projectmgmt.ohos.market.task;

import com.huawei.deveco.projectmgmt.ohos.market.domain.MarketTemplate;

/**
 * Task creation factory class. It is used to create service request
 * tasks such as installation, uninstallation, or upgrade.
 */
public class TemplateTaskFactory {

    public static TemplateTask createInstallTask(MarketTemplate marketTemplate) {
        return createTaskHelper(new InstallTask(marketTemplate));
    }

    public static TemplateTask createUninstallTask(MarketTemplate marketTemplate) {
        return createTaskHelper(new UninstallTask(marketTemplate));
    }

    public static TemplateTask createUpdateTask(MarketTemplate marketTemplate) {
        return new TaskExceptionWrapper(new SingleTaskWrapper(new UpdateTask(marketTemplate)));
    }

    static TemplateTask createReportTask(TemplateTask templateTask) {
        return new ReportTaskWrapper(templateTask);
    }

    private static TemplateTask createTaskHelper(TemplateTask templateTask) {
        return new TaskExceptionWrapper(new SingleTaskWrapper(createReportTask(templateTask)));
    }
}
