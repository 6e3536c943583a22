/*
 * Wraps an install task in ReportDownloadTask's report-download behaviour and tags it with the
 * "uniOhos" identifier that getDevEco returns.
 */
package com.huawei.deveco.sdkmanager.hos.idea.task;

import com.huawei.deveco.sdkmanager.core.task.AbstractInstallTask;
import com.huawei.deveco.sdkmanager.idea.task.ReportDownloadTask;

public class UniOhReportDownloadTask extends ReportDownloadTask {
    public UniOhReportDownloadTask(AbstractInstallTask componentTask) {
        super(componentTask);
    }

    @Override
    protected String getDevEco() {
        return "uniOhos";
    }
}
