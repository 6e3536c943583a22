/*
 * Wraps a task so each finished run sends one trace event with its outcome code, template name,
 * version and task type. Success reports SUCCESS_0, a TemplateException reports its own code, and
 * any other throwable reports UNKNOWN_REASON_1. A cancellation is rethrown without a report, and
 * in every case the original exception still propagates.
 */
package com.huawei.deveco.projectmgmt.ohos.market.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.ohos.market.domain.MarketTemplate;
import com.huawei.deveco.projectmgmt.ohos.market.domain.Progress;
import com.huawei.deveco.projectmgmt.ohos.market.domain.ProgressCancelException;
import com.huawei.deveco.projectmgmt.ohos.market.dto.TemplateOperationData;
import com.huawei.deveco.projectmgmt.ohos.market.dto.TemplateOperationDto;
import com.huawei.deveco.projectmgmt.ohos.market.util.MarketUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.TraceUtils;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Locale;

class ReportTaskWrapper implements TemplateTask {
    private static final Logger LOGGER = Logger.getInstance(ReportTaskWrapper.class);
    /**
     * Sent as the metaVersion of every report payload.
     */
    private static final String META_VERSION = "1";

    private final TemplateTask templateTask;

    public ReportTaskWrapper(TemplateTask templateTask) {
        this.templateTask = templateTask;
    }

    @Override
    public void execute(Progress progress) throws TemplateException {
        try {
            templateTask.execute(progress);
            // Reached only when execute returns normally.
            report(TaskCode.SUCCESS_0);
        } catch (ProgressCancelException cancel) {
            throw cancel;
        } catch (TemplateException error) {
            report(error.getTaskCode());
            throw error;
        } catch (Throwable throwable) {
            report(TaskCode.UNKNOWN_REASON_1);
            throw throwable;
        }
    }

    /**
     * Builds the payload and traces it under the event name "DownloadTemplate" for every task
     * type. The DTO makes a JSON string round trip to become the JSONObject that trace takes. Any
     * failure is only logged, so reporting never replaces the task's own result or exception.
     */
    private void report(TaskCode taskCode) {
        TemplateOperationData data = new TemplateOperationData();
        data.setTaskCode(taskCode.getCode());
        data.setTemplateName(MarketUtil.trimString(getTemplate().getTemplateName()));
        data.setVersion(MarketUtil.trimString(getTemplate().getVersion()));
        data.setType(this.getTaskType().getValue());

        TemplateOperationDto dto = new TemplateOperationDto();
        dto.setMetaVersion(META_VERSION);
        dto.setData(data);

        try {
            TraceUtils.trace("DownloadTemplate", JSONObject.parseObject(JSON.toJSONString(dto)));
        } catch (Throwable t) {
            LOGGER.warn(
                    String.format(Locale.ROOT,
                            "Report %s of the template %s failed", "DownloadTemplate",
                            MarketUtil.trimString(getTemplate().getTemplateName())),
                    t);
        }
    }

    @Override
    public MarketTemplate getTemplate() {
        return templateTask.getTemplate();
    }

    @Override
    public TaskType getTaskType() {
        return templateTask.getTaskType();
    }
}
