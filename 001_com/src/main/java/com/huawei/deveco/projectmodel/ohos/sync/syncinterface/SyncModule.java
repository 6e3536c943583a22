package com.huawei.deveco.projectmodel.ohos.sync.syncinterface;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;

import org.jetbrains.annotations.NotNull;

/**
 * module head construct
 */
public interface SyncModule {
    /**
     * sync module info
     *
     * @param moduleModel ModuleModel
     * @param request request of sync param.
     */
    void syncModule(@NotNull ModuleModel moduleModel, @NotNull SyncRequest request);
}
