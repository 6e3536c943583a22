/*
 * Decorator for a diagnostic task that delegates type and diagnosis to the wrapped task and
 * measures how long diagnose takes. Before returning the result unchanged, it sends a trace record
 * with the result's type id, code and elapsed time.
 */
package com.huawei.deveco.doctor.ohos.ide.task;

import com.alibaba.fastjson.JSON;
import com.huawei.deveco.doctor.core.domain.DiagResult;
import com.huawei.deveco.doctor.core.domain.DiagTask;
import com.huawei.deveco.doctor.core.domain.DiagType;
import com.huawei.deveco.doctor.ohos.ide.trace.DiagnoseTaskData;
import com.huawei.deveco.doctor.ohos.ide.trace.DiagnoseTaskDto;
import com.huawei.deveco.doctor.ohos.ide.trace.TraceUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 包装诊断项，诊断完成后上报耗时与结果
 *
 */
public class ReportTaskWrapper implements DiagTask {
    private DiagTask diagTask;

    public ReportTaskWrapper(DiagTask diagTask) {
        this.diagTask = diagTask;
    }

    @Override
    public DiagType getType() {
        return this.diagTask.getType();
    }

    @Override
    public DiagResult diagnose() {
        // Example: the delegate starts at 5000 ms and returns at 5130 ms, so usedTime is 130. If
        // the delegate throws, nothing is reported and the exception propagates.
        long startTime = System.currentTimeMillis();
        DiagResult diagnoseTaskResult = this.diagTask.diagnose();
        report(System.currentTimeMillis() - startTime, diagnoseTaskResult);
        return diagnoseTaskResult;
    }

    private void report(long diagnoseTime, DiagResult diagnoseTaskResult) {
        DiagnoseTaskDto taskDto = new DiagnoseTaskDto();
        taskDto.setData(assembleDiagnose(diagnoseTime, diagnoseTaskResult));
        TraceUtils.trace("com.huawei.deveco.diagnosis.diagnoseTask", JSON.toJSONString(taskDto));
    }

    @NotNull
    private DiagnoseTaskData assembleDiagnose(long diagnoseTime, DiagResult diagnoseTaskResult) {
        DiagnoseTaskData diagnoseTaskData = new DiagnoseTaskData();
        // The diagnosis field takes the type id of the result, not the getType of the wrapped
        // task.
        diagnoseTaskData.setDiagnosis(diagnoseTaskResult.getType().getId());
        diagnoseTaskData.setCode(diagnoseTaskResult.getCode());
        diagnoseTaskData.setUsedTime(diagnoseTime);
        return diagnoseTaskData;
    }
}
