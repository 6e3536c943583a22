/*
 * Contract for a single sync step, which receives the project model and the sync request together
 * in doSync and performs its part of the sync.
 */
package com.huawei.deveco.projectmodel.ohos.sync.syncinterface;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;

import org.jetbrains.annotations.NotNull;

public interface SyncStep {
    /**
     * do sync
     *
     * @param projectModel ProjectModel
     * @param request SyncRequest
     *
     */
    void doSync(@NotNull ProjectModel projectModel, @NotNull SyncRequest request);
}
