/*
 * Loads the saved caches of a project and its modules when a project is opened or created. From
 * those caches it restores the selected product and each module's selected target. loadCache loads
 * the project cache first, then walks the module list, loading each module's cache before reading
 * that module's target. A failure in any of these steps is caught and logged as a warning, so it
 * does not stop the calling sync.
 */
package com.huawei.deveco.projectmodel.ohos.sync.load;

import com.huawei.deveco.projectmodel.ohos.cache.bean.ModuleCacheBean;
import com.huawei.deveco.projectmodel.ohos.cache.bean.ProjectCacheBean;
import com.huawei.deveco.projectmodel.ohos.cache.manager.ModuleCacheManager;
import com.huawei.deveco.projectmodel.ohos.cache.manager.ProjectCacheManager;
import com.huawei.deveco.projectmodel.ohos.cache.model.CacheModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * For loading cache model
 */
public class LoadCacheModel {
    private static final Logger LOG = Logger.getInstance(LoadCacheModel.class);
    private static final Set<SyncRequest> LOAD_CACHE_SYNC_REQUEST_SET = Set.of(SyncRequest.OPEN_PROJECT,
        SyncRequest.CREATE_PROJECT);

    /**
     * loadCache
     *
     * @param projectModel the projectModel
     * @param syncRequest sync source
     */
    public void loadCache(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        // For any other sync request the load is skipped; only opening or creating a project
        // triggers it.
        if (!LOAD_CACHE_SYNC_REQUEST_SET.contains(syncRequest)) {
            return;
        }
        try {
            this.loadProjectCache(projectModel);
            this.loadModuleCache(projectModel);
            LOG.info("load cache info success");
        } catch (Throwable e) {
            LOG.warn("load cache info error " + e.getMessage());
        }
    }

    private void loadProjectCache(@NotNull ProjectModel projectModel) {
        CacheModel cacheModel = ProjectCacheManager.getInstance().getProjectCache(projectModel);
        cacheModel.loadCacheBean();
        // The product is read after loadCacheBean, so it comes from the freshly loaded project
        // cache.
        this.loadCurrentProduct(projectModel);
    }

    private void loadCurrentProduct(@NotNull ProjectModel projectModel) {
        ProjectCacheBean projectCacheBean = ProjectCacheManager.getInstance().getProjectCacheBean(projectModel,
            "CommonInfo");
        String currentProductName = projectCacheBean.getJsonBean().getString("current.select.product");
        // The product name comes from the CommonInfo bean. If the stored name is null or empty,
        // the product named default is selected.
        if (StringUtil.isEmpty(currentProductName)) {
            currentProductName = "default";
        }
        ProductManager.getInstance().setCurrentProduct(projectModel, currentProductName);
    }

    private void loadModuleCache(@NotNull ProjectModel projectModel) {
        for (ModuleModel moduleModel : projectModel.getModuleModelList()) {
            CacheModel cacheModel = ModuleCacheManager.getInstance().getModuleCache(moduleModel);
            cacheModel.loadCacheBean();
            this.loadCurrentTarget(moduleModel);
        }
    }

    private void loadCurrentTarget(@NotNull ModuleModel moduleModel) {
        ModuleCacheBean moduleCacheBean = ModuleCacheManager.getInstance().getModuleCacheBean(moduleModel,
            "CommonInfo");
        // This is the same fallback for each module: a null or empty target name selects the
        // target named default.
        String currentTargetName = moduleCacheBean.getJsonBean().getString("current.select.target");
        if (StringUtil.isEmpty(currentTargetName)) {
            currentTargetName = "default";
        }
        TargetManager.getInstance().setCurrentTarget(moduleModel, currentTargetName);
    }
}
