package com.huawei.deveco.projectmodel.ohos.sync.syncinterface;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;

import org.jetbrains.annotations.NotNull;

/**
 * project head construct
 */
public interface ProjectSetUp {
    /**
     * project head construct
     *
     * @param projectModel ProjectModel
     */
    void projectSetUp(@NotNull ProjectModel projectModel);

    /**
     * project head construct
     *
     * @param projectModel ProjectModel
     * @param syncRequest request of sync param.
     */
    default void projectSetUp(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
    }
}
