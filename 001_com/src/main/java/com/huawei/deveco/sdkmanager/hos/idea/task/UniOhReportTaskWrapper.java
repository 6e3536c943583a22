/*
 * Wraps any component task in ReportTaskWrapper's reporting and identifies it with the "uniOhos"
 * value that getDeveco returns.
 */
package com.huawei.deveco.sdkmanager.hos.idea.task;

import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.idea.task.ReportTaskWrapper;

class UniOhReportTaskWrapper extends ReportTaskWrapper {
    public UniOhReportTaskWrapper(ComponentTask componentTask) {
        super(componentTask);
    }

    @Override
    protected String getDeveco() {
        return "uniOhos";
    }
}
