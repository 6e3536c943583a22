package com.huawei.deveco.projectmodel.ohos.sync.syncinterface;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;

import org.jetbrains.annotations.NotNull;

/**
 * Checks the project model after a sync has run, against the same request.
 */
public interface PostSync {
    /**
     * check the data after sync
     *
     * @param projectModel ProjectModel
     * @param syncRequest request of sync param.
     */
    void checkStatus(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest);
}
