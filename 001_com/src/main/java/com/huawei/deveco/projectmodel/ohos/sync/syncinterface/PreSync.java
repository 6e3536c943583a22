package com.huawei.deveco.projectmodel.ohos.sync.syncinterface;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;

import org.jetbrains.annotations.NotNull;

/**
 * 同步前期准备数据interface
 */
public interface PreSync {
    /**
     * check data
     *
     * @param projectModel ProjectModel
     * @param syncRequest request of sync param.
     */
    void checkStatus(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest);
}
