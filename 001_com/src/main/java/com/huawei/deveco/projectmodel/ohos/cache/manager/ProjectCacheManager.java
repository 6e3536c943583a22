/*
 * Holds one CacheModel per project in a single shared ConcurrentHashMap keyed by the project path
 * string. getProjectCache creates an empty model backed by a ProjectCacheController on first use.
 * removeProjectCache drops the mapping. getProjectCacheBean only reads existing entries and
 * returns a bean for an id only when it is a ProjectCacheBean.
 */
package com.huawei.deveco.projectmodel.ohos.cache.manager;

import com.huawei.deveco.projectmodel.ohos.cache.bean.CacheBean;
import com.huawei.deveco.projectmodel.ohos.cache.bean.ProjectCacheBean;
import com.huawei.deveco.projectmodel.ohos.cache.model.CacheModel;
import com.huawei.deveco.projectmodel.ohos.cache.provider.ProjectCacheController;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * 工程模型缓存管理
 */
public class ProjectCacheManager {
    private static final ProjectCacheManager PROJECT_CACHE_MANAGER = new ProjectCacheManager();

    /** 缓存 {@code ProjectModel} 对应的 {@code CacheModel} */
    private final Map<String, CacheModel> projectCacheMap = new ConcurrentHashMap<>();

    /**
     * The private constructor leaves PROJECT_CACHE_MANAGER as the only instance.
     */
    private ProjectCacheManager() {
    }

    /**
     * {@code ProjectCacheManager} 单例
     *
     * @return {@code ProjectCacheManager}
     */
    public static ProjectCacheManager getInstance() {
        return PROJECT_CACHE_MANAGER;
    }

    /**
     * 获取工程模型对应的缓存模型
     *
     * @param projectModel 工程数据模型
     * @return {@code CacheModel} 工程模型对应的缓存
     */
    public CacheModel getProjectCache(@NotNull ProjectModel projectModel) {
        // ConcurrentHashMap.computeIfAbsent is atomic per key, so the mapping function runs at
        // most once for a path and callers racing on it share one CacheModel.
        return projectCacheMap.computeIfAbsent(ProjectUtil.getProjectPath(projectModel),
                (path) -> new CacheModel(new ProjectCacheController(projectModel)));
    }

    /**
     * 移除工程对应的缓存模型映射
     *
     * @param projectModel 工程数据模型
     */
    public void removeProjectCache(ProjectModel projectModel) {
        // A later getProjectCache for the same path creates a new, empty model.
        projectCacheMap.remove(ProjectUtil.getProjectPath(projectModel));
    }

    /**
     * 通过工程数据模型获得工程对应的缓存模型, 如果获得的缓存模型对应的id无法得到对应的工程缓存抽象类, 则返回null
     *
     * @param projectModel 工程数据模型
     * @param id 缓存id
     * @return 对应值
     */
    public ProjectCacheBean getProjectCacheBean(ProjectModel projectModel, String id) {
        // No entry is created here, so a project never passed to getProjectCache yields null.
        CacheModel cacheModel = projectCacheMap.get(ProjectUtil.getProjectPath(projectModel));
        if (cacheModel == null) {
            return null;
        }
        CacheBean cacheBean = cacheModel.getCacheBean(id);
        if (!(cacheBean instanceof ProjectCacheBean)) {
            return null;
        }
        return (ProjectCacheBean) cacheBean;
    }
}
