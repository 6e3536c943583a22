package com.huawei.deveco.sdkmanager.hos.idea.task;

import com.huawei.deveco.sdkmanager.core.task.AbstractInstallTask;
import com.huawei.deveco.sdkmanager.idea.task.ReportDownloadTask;

class HosReportDownloadTask extends ReportDownloadTask {
    public HosReportDownloadTask(AbstractInstallTask componentTask) {
        super(componentTask);
    }

    /**
     * The "hos" tag matches the provider id that HosBackgroundTask filters on for this factory.
     */
    @Override
    protected String getDevEco() {
        return "hos";
    }
}
