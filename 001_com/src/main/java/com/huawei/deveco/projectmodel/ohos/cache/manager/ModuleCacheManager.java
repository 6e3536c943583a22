/*
 * Keeps one CacheModel per module in a single shared map keyed by the module's path string.
 * getModuleCache creates an empty CacheModel backed by a ModuleCacheController on first request.
 * addModuleCache registers a CacheModel built elsewhere, but only when that path has none yet.
 * getModuleCacheBean reads an existing entry without creating one and returns the bean for an id
 * only when it is a ModuleCacheBean. The map is wrapped with Collections.synchronizedMap, so every
 * call made through it holds the map's lock.
 */
package com.huawei.deveco.projectmodel.ohos.cache.manager;

import com.huawei.deveco.projectmodel.ohos.cache.bean.CacheBean;
import com.huawei.deveco.projectmodel.ohos.cache.bean.ModuleCacheBean;
import com.huawei.deveco.projectmodel.ohos.cache.model.CacheModel;
import com.huawei.deveco.projectmodel.ohos.cache.provider.ModuleCacheController;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 模块模型缓存管理
 */
public class ModuleCacheManager {
    /**
     * Created once when the class loads; getInstance always returns this same object.
     */
    private static final ModuleCacheManager MODULE_CACHE_MANAGER = new ModuleCacheManager();

    /** 缓存 {@code ModuleModel} 对应的 {@code CacheModel} */
    private final Map<String, CacheModel> modelCacheModelMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * {@code ModuleCacheManager} 单例
     *
     * @return {@code ModuleCacheManager}
     */
    public static ModuleCacheManager getInstance() {
        return MODULE_CACHE_MANAGER;
    }

    /**
     * 获取模块模型对应的缓存模型
     *
     * @param moduleModel 模块数据模型
     * @return 模块模型对应的缓存
     */
    public CacheModel getModuleCache(ModuleModel moduleModel) {
        // The synchronized wrapper runs computeIfAbsent under its lock, so concurrent callers for
        // one path get the same CacheModel. The new model holds no beans until loadCacheBean or
        // refreshCacheBean runs on it.
        return modelCacheModelMap.computeIfAbsent(ProjectUtil.getModulePath(moduleModel),
                (path) -> new CacheModel(new ModuleCacheController(moduleModel)));
    }

    /**
     * 移除模块对应的缓存模型映射
     * 
     * @param moduleModel 模块数据模型
     */
    public void removeModuleCache(ModuleModel moduleModel) {
        // Only the mapping is dropped and the cache file on disk is left alone; a later
        // getModuleCache builds a fresh, empty CacheModel for the path.
        modelCacheModelMap.remove(ProjectUtil.getModulePath(moduleModel));
    }

    /**
     * 同步添加模块模型对应的缓存模型映射
     *
     * @param moduleModel 模块数据模型
     * @param cacheModel 模块模型对应的缓存模型
     */
    public void addModuleCache(ModuleModel moduleModel, CacheModel cacheModel) {
        String modulePath = FileUtil.toSystemIndependentName(moduleModel.getModulePath());
        // An empty module path stores nothing, so there is no entry under an empty key.
        if (StringUtil.isEmpty(modulePath)) {
            return;
        }
        // putIfAbsent keeps the first model registered for a path, and a later cacheModel for the
        // same path is dropped without notice.
        modelCacheModelMap.putIfAbsent(modulePath, cacheModel);
    }

    /**
     * 通过模块数据模型获得模块对应的缓存模型, 如果获得的缓存模型对应的id无法得到对应的模块缓存抽象类, 则返回null
     *
     * @param moduleModel 模块数据模型
     * @param id 缓存id
     * @return 对应值
     */
    public ModuleCacheBean getModuleCacheBean(ModuleModel moduleModel, String id) {
        String modulePath = FileUtil.toSystemIndependentName(moduleModel.getModulePath());
        if (StringUtil.isEmpty(modulePath)) {
            return null;
        }
        // A plain get, so a module that was never registered gives null here instead of a newly
        // created model.
        CacheModel cacheModel = modelCacheModelMap.get(modulePath);
        if (cacheModel == null) {
            return null;
        }
        CacheBean cacheBean = cacheModel.getCacheBean(id);
        // The instanceof test also covers a null result for an unknown id, so both cases return
        // null.
        if (!(cacheBean instanceof ModuleCacheBean)) {
            return null;
        }
        return (ModuleCacheBean) cacheBean;
    }
}
