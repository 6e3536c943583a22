package com.huawei.deveco.projectmodel.ohos.model.handler;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * One handler per project type. It says whether it supports a project, loads its model, syncs it,
 * and names the files whose changes matter.
 */
public interface ProjectModelHandler {
    /**
     * 判断工程类型是否支持
     *
     * @param project project
     * @return true/false 是/否支持
     */
    boolean canProcessProject(@NotNull Project project);

    /**
     * 加载projectModel
     *
     * @param project project
     * @return ProjectModel
     */
    ProjectModel loadProjectModel(@NotNull Project project);

    /**
     * 开始sync，更新projectModel
     *
     * @param projectModel projectModel
     * @param request      request
     */
    void doSync(@NotNull ProjectModel projectModel, @NotNull SyncRequest request);

    /**
     * 是否监听更新
     *
     * @param fileName fileName
     * @return true/false 是/否需要监听
     */
    boolean shouldListenFileChange(@NotNull String fileName);
}
