package com.huawei.deveco.projectmodel.ohos.sync.syncinterface;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;

import org.jetbrains.annotations.NotNull;

/**
 * Syncs project-level data into the model for one request. SyncModule does the same per module.
 */
public interface SyncProject {
    /**
     * project head construct
     *
     * @param projectModel ProjectModel
     * @param syncRequest request of sync param.
     */
    void syncProject(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest);
}
