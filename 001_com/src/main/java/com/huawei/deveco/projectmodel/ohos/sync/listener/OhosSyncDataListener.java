package com.huawei.deveco.projectmodel.ohos.sync.listener;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;

import org.jetbrains.annotations.NotNull;

/**
 * Ohos sync data listener.
 */
public interface OhosSyncDataListener {
    /**
     * Sync succeed.
     *
     * @param projectModel the projectModel
     */
    void syncSucceed(@NotNull ProjectModel projectModel);

    /**
     * Sync failed.
     *
     * @param projectModel the projectModel
     * @param errorInfo what the reason for failure
     */
    void syncFailed(@NotNull ProjectModel projectModel, @NotNull String errorInfo);
}
