/*
 * Refreshes a project's cached data as one sync step. It looks up the project's cache model
 * through the project cache manager and asks that model to refresh its cache beans, logging the
 * start and the success. When the project has no cache model, it logs a warning and returns
 * without refreshing.
 */
package com.huawei.deveco.projectmodel.ohos.sync.impl;

import com.huawei.deveco.projectmodel.ohos.cache.manager.ProjectCacheManager;
import com.huawei.deveco.projectmodel.ohos.cache.model.CacheModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.SyncProject;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Operate caches for the project.
 */
public class RefreshProjectCache implements SyncProject {
    private static final Logger LOG = Logger.getInstance(RefreshProjectCache.class);

    /**
     * Refresh cached data.
     *
     * @param projectModel project model.
     * @param syncRequest the sync request.
     */
    @Override
    public void syncProject(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        LOG.info(String.format(Locale.ROOT, "start refresh project cache data. %1$s", projectModel.getProjectName()));
        CacheModel cacheModel = ProjectCacheManager.getInstance().getProjectCache(projectModel);
        // A missing cache model does not fail the sync step. The refresh is skipped, and the
        // success message is not logged.
        if (cacheModel == null) {
            LOG.warn("project cache data is null. " + projectModel.getProjectName());
            return;
        }
        cacheModel.refreshCacheBean();
        LOG.info(String.format(Locale.ROOT, "refresh project cache data success. %1$s", projectModel.getProjectName()));
    }
}
