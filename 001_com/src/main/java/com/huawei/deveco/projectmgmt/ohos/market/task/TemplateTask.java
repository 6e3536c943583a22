/*
 * The contract that InstallTask and the wrappers implement: run with progress, and expose the
 * template and the task type.
 */
package com.huawei.deveco.projectmgmt.ohos.market.task;

import com.huawei.deveco.projectmgmt.ohos.market.domain.MarketTemplate;
import com.huawei.deveco.projectmgmt.ohos.market.domain.Progress;

public interface TemplateTask {
    void execute(Progress progress) throws TemplateException;

    MarketTemplate getTemplate();

    TaskType getTaskType();
}
