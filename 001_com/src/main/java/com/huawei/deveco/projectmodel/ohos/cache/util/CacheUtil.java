/*
 * Writes cached state to disk for a project and for each of its modules, fetching each cache from
 * the project or module cache manager singleton. Both methods can refresh the cache bean before
 * writing it. When no cache is registered, they log and skip it.
 */
package com.huawei.deveco.projectmodel.ohos.cache.util;

import com.huawei.deveco.projectmodel.ohos.cache.manager.ModuleCacheManager;
import com.huawei.deveco.projectmodel.ohos.cache.manager.ProjectCacheManager;
import com.huawei.deveco.projectmodel.ohos.cache.model.CacheModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Locale;

/**
 * CacheUtil
 *
 */
public class CacheUtil {
    private static final Logger LOG = Logger.getInstance(CacheUtil.class);

    /**
     * 保存project的缓存bean。
     *
     * @param projectModel 项目模型
     * @param isRefreshCacheBean 是否需要刷新最新的缓存内容
     */
    public static void saveProjectCache(ProjectModel projectModel, boolean isRefreshCacheBean) {
        LOG.info("save project cache start");
        final CacheModel cacheModel = ProjectCacheManager.getInstance().getProjectCache(projectModel);
        // No cache is registered for this project, so nothing is written and the end-of-save log
        // line is not reached.
        if (cacheModel == null) {
            LOG.info(String.format(Locale.ROOT, "project cache is null. %1$s", projectModel.getProjectName()));
            return;
        }
        // The refresh has to run before the save so that the written bean holds the refreshed
        // content rather than the content last loaded.
        if (isRefreshCacheBean) {
            cacheModel.refreshCacheBean();
        }
        cacheModel.saveCacheBean();
        LOG.info(String.format(Locale.ROOT, "save project cache end. %1$s", projectModel.getProjectPath()));
    }

    /**
     * 保存module的缓存bean。
     *
     * @param projectModel 项目模型
     * @param isRefreshCacheBean 是否需要刷新最新的缓存内容
     */
    public static void saveModuleCache(ProjectModel projectModel, boolean isRefreshCacheBean) {
        for (ModuleModel moduleModel : projectModel.getModuleModelList()) {
            LOG.info(String.format(Locale.ROOT, "save module cache start %1$s", moduleModel.getModuleName()));
            final CacheModel cacheModel = ModuleCacheManager.getInstance().getModuleCache(moduleModel);
            // A module without a cache is skipped with a warning, so one missing cache does not
            // stop the remaining modules from being saved.
            if (cacheModel == null) {
                LOG.warn("module cache is null. " + moduleModel.getModuleName());
                continue;
            }
            if (isRefreshCacheBean) {
                cacheModel.refreshCacheBean();
            }
            cacheModel.saveCacheBean();
            LOG.info(String.format(Locale.ROOT, "save module cache end %1$s", moduleModel.getModuleName()));
        }
    }
}
