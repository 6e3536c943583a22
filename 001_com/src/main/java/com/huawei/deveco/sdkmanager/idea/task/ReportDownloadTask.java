/*
 * Wraps another install task so that each component download is reported to the trace service
 * before and after it runs. downloadComponent fills one DownReportContext with a start event and
 * time, reports it, and delegates to the wrapped task. It then updates the same context to success
 * or failure with an end time and reports again. Errors while reporting are only logged and never
 * stop the download, and the component, settings, root and file-name accessors all forward to the
 * wrapped task.
 */
package com.huawei.deveco.sdkmanager.idea.task;

import com.alibaba.fastjson.JSON;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.exception.ComponentException;
import com.huawei.deveco.sdkmanager.core.exception.ProgressCancelException;
import com.huawei.deveco.sdkmanager.core.task.AbstractInstallTask;
import com.huawei.deveco.sdkmanager.core.util.DateUtil;
import com.huawei.deveco.sdkmanager.core.util.OsTypeUtil;
import com.huawei.deveco.sdkmanager.idea.dto.DownReportContext;
import com.huawei.deveco.sdkmanager.idea.dto.DownloadType;
import com.huawei.deveco.sdkmanager.idea.dto.UpdateLog;
import com.huawei.deveco.sdkmanager.idea.dto.UpdateLogDto;
import com.intellij.openapi.diagnostic.Logger;

import java.nio.file.Path;
import java.util.Locale;

/**
 * download component and report
 *
 */
public class ReportDownloadTask extends AbstractInstallTask {
    private static final Logger LOG = Logger.getInstance(ReportDownloadTask.class);

    /**
     * Sent as the device name in every report built by createUpdateLogDto.
     */
    private static final String DEVICE_NAME = "DevEcoStudio_SDK";

    /**
     * The task that does the real download; this class only adds the reports around its
     * downloadComponent.
     */
    private final AbstractInstallTask task;

    public ReportDownloadTask(AbstractInstallTask task) {
        this.task = task;
    }

    @Override
    public Path downloadComponent(Progress progress)
        throws ComponentException, ProgressCancelException {
        // The same context object is reused for both reports, so the end report keeps the start
        // time set here.
        DownReportContext downReportContext = new DownReportContext();
        downReportContext.setDownloadType(DownloadType.START_DOWNLOAD);
        downReportContext.setStartTime(DateUtil.getUTCTimeString());
        // The start report is built before any end time has been set on the context.
        beforeDownload(downReportContext, progress);
        try {
            Path path = task.downloadComponent(progress);
            downReportContext.setDownloadType(DownloadType.DOWNLOAD_SUCCESS);
            downReportContext.setEndTime(DateUtil.getUTCTimeString());
            afterDownload(downReportContext, progress);
            return path;
        } catch (ComponentException e) {
            // On a ComponentException a failure report is sent and the same exception is rethrown.
            // A ProgressCancelException or an unchecked exception leaves the method with no end
            // report.
            downReportContext.setEndTime(DateUtil.getUTCTimeString());
            downReportContext.setDownloadType(DownloadType.DOWNLOAD_FAILED);
            afterDownload(downReportContext, progress);
            throw e;
        }
    }

    private void beforeDownload(DownReportContext downReportContext, Progress progress) {
        progress.debug("before download");
        report(downReportContext);
    }

    private void afterDownload(DownReportContext downReportContext, Progress progress) {
        progress.debug("after download");
        report(downReportContext);
    }

    private void report(DownReportContext downReportContext) {
        try {
            // The payload is the JSON from createUpdateLogDto, sent together with the component
            // version and the action name.
            TraceDataBean traceDataBean = new TraceDataBean("10002", getComponent().getVersion(),
                "DownloadSdkAction", createUpdateLogDto(downReportContext));
            TraceUtil.trace(traceDataBean, HarmonyCustomTopic.topic);
        } catch (Throwable t) {
            // Any Throwable from building or sending the report stops here, so a reporting problem
            // cannot turn a good download into a failure.
            LOG.warn(String.format(Locale.ENGLISH, "Report %s of %s;%s failed, error is %s ",
                downReportContext.getDownloadType(), getComponent().getDisplayName(),
                getComponent().getVersion(), t.getMessage()));
        }
    }

    private String createUpdateLogDto(DownReportContext downReportContext) {
        UpdateLog updateLog = new UpdateLog();
        // The component path is reported as the package name, and the device, client and app
        // identifiers come from the wrapped task's settings.
        updateLog.setPackageName(getComponent().getPath());
        updateLog.setDeviceId(getSdkSettings().getDeviceId());
        updateLog.setClientversion(getSdkSettings().getClientVersion());
        updateLog.setVersionID(getComponent().getVersion());
        updateLog.setAppid(getSdkSettings().getAppId());
        updateLog.setDeviceName(DEVICE_NAME);
        // Produces a one-key JSON object such as {"os":"<os type>"}, with the value taken from
        // OsTypeUtil.
        updateLog.setDescinfo(String.format(Locale.ENGLISH,"{\"os\":\"%s\"}", OsTypeUtil.getOsType()));

        updateLog.setStartTime(downReportContext.getStartTime());
        updateLog.setEndTime(downReportContext.getEndTime());

        UpdateLogDto logDto = new UpdateLogDto();
        // The operate type is the download type's value, so it tells the receiver whether this is
        // the start, success or failure report.
        logDto.setOperateType(downReportContext.getDownloadType().getValue());
        logDto.setDeveco(getDevEco());
        logDto.setUpdateLog(updateLog);
        return JSON.toJSONString(logDto);
    }

    /**
     * Supplies the deveco field of each report; subclasses can override it to send another value.
     */
    protected String getDevEco(){
        return "oh";
    }

    @Override
    public String getIdentifiedFileName() {
        return task.getIdentifiedFileName();
    }

    @Override
    public Path getSdkRoot() {
        return task.getSdkRoot();
    }

    @Override
    public Component getComponent() {
        return task.getComponent();
    }

    @Override
    public SdkSettings getSdkSettings() {
        return task.getSdkSettings();
    }
}
