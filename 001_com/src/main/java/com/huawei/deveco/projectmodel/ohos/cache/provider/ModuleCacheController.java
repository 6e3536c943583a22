/*
 * Gives CacheModel its module-level storage. The cache file sits under the project's
 * .idea/.deveco/module folder and is named after the module. The factories come from an IntelliJ
 * extension point, and the beans live in a concurrent map that belongs to this instance. Only
 * ModuleCacheBean instances are stored or refreshed; any other bean is ignored without notice.
 * Refreshing hands this controller's ModuleModel to the bean.
 */
package com.huawei.deveco.projectmodel.ohos.cache.provider;

import com.huawei.deveco.projectmodel.ohos.cache.bean.CacheBean;
import com.huawei.deveco.projectmodel.ohos.cache.bean.ModuleCacheBean;
import com.huawei.deveco.projectmodel.ohos.cache.factory.CacheBeanFactory;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.openapi.extensions.ExtensionPointName;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * 模块模型缓存
 */
public class ModuleCacheController implements CacheController {
    /**
     * Plugins register module bean factories under this extension point name.
     */
    private static final ExtensionPointName<CacheBeanFactory> MODULE_CACHE_DATA_FACTORY_EP_LIST = ExtensionPointName
            .create("com.huawei.deveco.projectmodel.ohos.moduleCacheBeanFactory");

    private final ModuleModel moduleModel;
    private final Map<String, ModuleCacheBean> moduleCacheBeanMap = new ConcurrentHashMap<>();

    /**
     * 模块的模型缓存
     *
     * @param moduleModel 模块的数据模型
     */
    public ModuleCacheController(ModuleModel moduleModel) {
        this.moduleModel = moduleModel;
    }

    @Override
    public Path getCacheFilePath() {
        // For a project at /p and a module named entry this gives
        // /p/.idea/.deveco/module/entry.cache.json.
        return Paths.get(moduleModel.getProjectModel().getProjectPath(), ".idea", ".deveco", "module",
                moduleModel.getModuleName() + ".cache.json");
    }

    @Override
    public List<CacheBeanFactory> getCacheBeanFactoryList() {
        // The list is read from the extension point on each call, not cached in this class.
        return MODULE_CACHE_DATA_FACTORY_EP_LIST.getExtensionList();

    }

    @Override
    public void addCacheBean(@NotNull String id, @NotNull CacheBean cacheBean) {
        // A bean of another type is not stored, so getCacheBean for that id keeps returning its
        // earlier value or null.
        if (!(cacheBean instanceof ModuleCacheBean)) {
            return;
        }
        // put replaces any bean already stored under the same id.
        moduleCacheBeanMap.put(id, (ModuleCacheBean) cacheBean);
    }

    @Override
    public CacheBean getCacheBean(@NotNull String id) {
        return moduleCacheBeanMap.get(id);
    }

    @Override
    public void refreshCacheData(@NotNull CacheBean cacheBean) {
        // Beans of other types are left unchanged.
        if (!(cacheBean instanceof ModuleCacheBean)) {
            return;
        }
        ((ModuleCacheBean) cacheBean).refreshCacheData(moduleModel);
    }
}
