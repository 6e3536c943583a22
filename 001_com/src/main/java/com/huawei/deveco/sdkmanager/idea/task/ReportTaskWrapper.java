/*
 * Wraps a component task so that each execution is reported to the trace service as an SDK
 * operation. execute builds the report from the wrapped task's type and component, times the
 * wrapped execute, and records a success code or the exception's task code. In a finally block it
 * then sends the report on a pooled thread, unless the progress was cancelled. Listener and
 * accessor calls go straight to the wrapped task.
 */
package com.huawei.deveco.sdkmanager.idea.task;

import com.alibaba.fastjson.JSON;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.exception.ComponentException;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.task.TaskCode;
import com.huawei.deveco.sdkmanager.core.task.TaskStateChangeListener;
import com.huawei.deveco.sdkmanager.core.task.TaskType;
import com.huawei.deveco.sdkmanager.core.util.DateUtil;
import com.huawei.deveco.sdkmanager.idea.dto.SdkOperationData;
import com.huawei.deveco.sdkmanager.idea.dto.SdkOperationDto;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Locale;

/**
 * task wrapper to report sdk operation
 *
 */
public class ReportTaskWrapper implements ComponentTask {
    private static final Logger LOGGER = Logger.getInstance(ReportTaskWrapper.class);

    private final ComponentTask componentTask;

    public ReportTaskWrapper(ComponentTask componentTask) {
        this.componentTask = componentTask;
    }

    @Override
    public void execute(Progress progress) throws ComponentException {
        SdkOperationDto sdkOperationDto = createSdkOperationDto();
        // The deveco value comes from getDeveco, which subclasses can override.
        sdkOperationDto.setDeveco(getDeveco());
        SdkOperationData data = sdkOperationDto.getData();

        // Elapsed time uses the millisecond clock, while the reported times are UTC strings; a
        // start of 1000 and an end of 3500 give a useTime of "2500".
        long startTime = System.currentTimeMillis();
        data.setStartTime(DateUtil.getUTCTimeString());
        try {
            componentTask.execute(progress);
            data.setTaskCode(TaskCode.SUCCESS_0.getValue());
        } catch (ComponentException componentException) {
            // The exception's own task code is stored before the rethrow, so the report shows why
            // the task failed. An unchecked exception leaves the task code unset but still reaches
            // the finally block.
            data.setTaskCode(componentException.getTaskCode().getValue());
            throw componentException;
        } finally {
            // A cancelled task sends no report, whether it succeeded or failed.
            if (!progress.isCancelled()) {
                long endTime = System.currentTimeMillis();
                data.setEndTime(DateUtil.getUTCTimeString());
                data.setUseTime(String.valueOf(endTime - startTime));
                // The report is sent before the exception, if any, leaves this method.
                report(sdkOperationDto);
            }
        }
    }

    private SdkOperationDto createSdkOperationDto() {
        SdkOperationData data = new SdkOperationData();
        data.setType(getTaskType().getValue());
        data.setPackageName(getComponent().getPath());
        data.setSdkVersion(getComponent().getVersion());
        SdkOperationDto dto = new SdkOperationDto();
        dto.setData(data);
        return dto;
    }

    private void report(SdkOperationDto dto) {
        try {
            // The trace call runs on a pooled thread, so execute does not wait for it. The catch
            // below covers only failures in handing the job over, not errors raised inside the
            // job.
            ApplicationManager.getApplication().executeOnPooledThread(() -> {
                // The version argument is empty here; the SDK version travels inside the
                // serialized data instead.
                TraceDataBean traceDataBean = new TraceDataBean("10002", "", "SDKOperation",
                    JSON.toJSONString(dto));
                TraceUtil.trace(traceDataBean, HarmonyCustomTopic.topic);
            });
        } catch (Throwable throwable) {
            LOGGER.warn(String.format(Locale.ENGLISH, "Report %s of %s;%s failed, error is %s ",
                getTaskType(), getComponent().getDisplayName(), getComponent().getVersion(),
                throwable.getMessage()));
        }
    }

    @Override
    public Collection<TaskStateChangeListener> getListeners() {
        return componentTask.getListeners();
    }

    @Override
    public Path getSdkRoot() {
        return componentTask.getSdkRoot();
    }

    @Override
    public void registerListener(TaskStateChangeListener listener) {
        // Listeners registered on the wrapper are stored on the wrapped task, so getListeners on
        // either returns the same listeners.
        componentTask.registerListener(listener);
    }

    @Override
    public Component getComponent() {
        return componentTask.getComponent();
    }

    @Override
    public TaskType getTaskType() {
        return componentTask.getTaskType();
    }

    protected String getDeveco(){
        return "oh";
    }
}
