package com.huawei.deveco.sdkmanager.hos.idea.task;

import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.idea.task.ReportTaskWrapper;

class HosReportTaskWrapper extends ReportTaskWrapper {
    public HosReportTaskWrapper(ComponentTask componentTask) {
        super(componentTask);
    }

    /**
     * This uses the same "hos" tag as HosReportDownloadTask, so both reports carry one value.
     */
    @Override
    protected String getDeveco() {
        return "hos";
    }
}
