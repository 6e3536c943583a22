/*
 * Exposes project-level build locations from the project's "BuildOptions" cache entry, read once
 * in the constructor. Without that entry the path map is empty and the resources directory is an
 * empty string.
 */
package com.huawei.deveco.build.ohos.api;

import com.alibaba.fastjson.JSON;
import com.huawei.deveco.build.ohos.model.ProjectBuildCacheBean;
import com.huawei.deveco.projectmodel.ohos.cache.bean.ProjectCacheBean;
import com.huawei.deveco.projectmodel.ohos.cache.manager.ProjectCacheManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * HvigorProjectBuildPathInfo is implement the interface of ProjectBuildPathInfo.
 *
 */
public class HvigorProjectBuildPathInfo implements ProjectBuildPathInfo {

    /**
     * Key-to-path map from the cache bean; empty when the project has no cache entry.
     */
    @NotNull
    private final Map<String, String> buildPathMap;

    /**
     * Empty string when there is no cache entry; otherwise whatever the cache bean holds, which
     * the annotation allows to be null.
     */
    @Nullable
    private final String appResources;

    /**
     * HvigorProjectBuildPathInfo constructor
     *
     * @param projectModel Project Model
     */
    public HvigorProjectBuildPathInfo(@NotNull ProjectModel projectModel) {
        ProjectCacheManager projectCacheManager = ProjectCacheManager.getInstance();
        ProjectCacheBean projectCacheBean = projectCacheManager.getProjectCacheBean(projectModel,
                "BuildOptions");
        if (Objects.isNull(projectCacheBean)) {
            buildPathMap = new HashMap<>();
            appResources = "";
            return;
        }
        ProjectBuildCacheBean.CacheBean projectBuildCacheBean = JSON.toJavaObject(projectCacheBean.getJsonBean(),
                ProjectBuildCacheBean.CacheBean.class);
        buildPathMap = projectBuildCacheBean.getBuildPath();
        appResources = projectBuildCacheBean.getAppResources();
    }

    @Override
    public String getAppOutputDir() {
        // No fallback here, unlike the module getters: returns null when OUTPUT_PATH is absent,
        // including when no cache entry existed.
        return buildPathMap.get("OUTPUT_PATH");
    }

    /**
     * Get the resource path of pre compiled processing for preview
     *
     * @return resources path
     */
    @Override
    public String getAppResourcesDir() {
        return appResources;
    }
}
