/*
 * Gives CacheModel its project-level storage. It uses one cache file per project under
 * .idea/.deveco, bean factories from an IntelliJ extension point, and a concurrent map of beans
 * that belongs to this instance. Only ProjectCacheBean instances are stored or refreshed, and
 * others are skipped without notice. Refreshing passes this controller's ProjectModel to the bean.
 */
package com.huawei.deveco.projectmodel.ohos.cache.provider;

import com.huawei.deveco.projectmodel.ohos.cache.bean.CacheBean;
import com.huawei.deveco.projectmodel.ohos.cache.bean.ProjectCacheBean;
import com.huawei.deveco.projectmodel.ohos.cache.factory.CacheBeanFactory;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.intellij.openapi.extensions.ExtensionPointName;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * 工程模型缓存
 */
public class ProjectCacheController implements CacheController {
    /**
     * Plugins register project bean factories under this extension point name.
     */
    private static final ExtensionPointName<CacheBeanFactory> PROJECT_CACHE_DATA_FACTORY_EP_LIST = ExtensionPointName
            .create("com.huawei.deveco.projectmodel.ohos.projectCacheBeanFactory");

    private final ProjectModel projectModel;
    private final Map<String, ProjectCacheBean> projectCacheBeanMap = new ConcurrentHashMap<>();

    /**
     * 工程的模型缓存
     *
     * @param projectModel 工程的数据模型
     */
    public ProjectCacheController(ProjectModel projectModel) {
        this.projectModel = projectModel;
    }

    @Override
    public Path getCacheFilePath() {
        // For a project at /p this gives /p/.idea/.deveco/project.cache.json, a single file shared
        // by all project-level beans.
        return Paths.get(projectModel.getProjectPath(), ".idea", ".deveco", "project.cache.json");
    }

    @Override
    public List<CacheBeanFactory> getCacheBeanFactoryList() {
        // Read from the extension point on each call, so this class keeps no copy of the list.
        return PROJECT_CACHE_DATA_FACTORY_EP_LIST.getExtensionList();
    }

    @Override
    public void addCacheBean(@NotNull String id, @NotNull CacheBean cacheBean) {
        // Rejected beans leave the map unchanged, so a later getCacheBean may still return null
        // for this id.
        if (!(cacheBean instanceof ProjectCacheBean)) {
            return;
        }
        // Storing again under the same id replaces the earlier bean.
        projectCacheBeanMap.put(id, (ProjectCacheBean) cacheBean);
    }

    @Override
    public CacheBean getCacheBean(@NotNull String id) {
        return projectCacheBeanMap.get(id);
    }

    @Override
    public void refreshCacheData(@NotNull CacheBean cacheBean) {
        // Beans of other types are left untouched.
        if (!(cacheBean instanceof ProjectCacheBean)) {
            return;
        }
        ((ProjectCacheBean) cacheBean).refreshCacheData(projectModel);
    }
}
