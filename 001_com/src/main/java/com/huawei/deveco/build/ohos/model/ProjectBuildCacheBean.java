/*
 * Fills a shared JSON object with the project's current build options on each cache refresh,
 * taking the selected product from the product manager and the bundle name, build path and app
 * resources from the module model left by the last sync. refreshCacheData writes four string keys
 * into the JSON bean handed to the constructor, and leaves it untouched when there is no project,
 * no JSON bean or no sync result yet, so earlier values survive. The nested CacheBean is a plain
 * holder for the same four options whose build path getter never returns null.
 */
package com.huawei.deveco.build.ohos.model;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.build.ohos.hvigor.OhosProjectSyncModel;
import com.huawei.deveco.build.ohos.sync.OhosSyncModelResolver;
import com.huawei.deveco.projectmodel.ohos.cache.bean.ProjectCacheBean;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Caches the project build options (selected product, bundle name, build path and app resources) into json
 */
public class ProjectBuildCacheBean extends ProjectCacheBean {
    private static final Logger LOGGER = Logger.getInstance(ProjectBuildCacheBean.class);

    /**
     * Keys under which refreshCacheData stores each option; renaming one changes the key written
     * into the stored JSON.
     */
    private static final String SELECT_BUILD_PRODUCT = "SELECT_BUILD_PRODUCT";
    private static final String BUNDLE_NAME = "BUNDLE_NAME";
    private static final String BUILD_PATH = "BUILD_PATH";
    private static final String APP_RESOURCES = "APP_RESOURCES";

    /**
     * Package-private, so code outside this package gets instances through
     * ProjectBuildCacheBeanFactory.
     */
    ProjectBuildCacheBean(@NotNull JSONObject jsonBean) {
        super(jsonBean);
    }

    @Override
    public void refreshCacheData(@NotNull ProjectModel projectModel) {
        Project project = projectModel.getProject();
        JSONObject jsonObject = getJsonBean();

        // A disposed project or a missing JSON bean ends the refresh before anything is written,
        // so the cache keeps its previous contents.
        if (jsonObject == null || project == null || project.isDisposed()) {
            return;
        }

        OhosProjectSyncModel ohosProjectSyncModel;
        OhosModuleModel ohosModuleModel = OhosSyncModelResolver.getInstance(project).getOhosModuleModel();
        // A null module model means no sync result is available; the refresh is logged and
        // abandoned rather than writing empty values.
        if (ohosModuleModel == null) {
            LOGGER.warn("Sync failed!");
            return;
        }

        ohosProjectSyncModel = ohosModuleModel.getOhosProjectSyncModel();
        OhosProduct currentProduct = ProductManager.getInstance().getCurrentProduct(projectModel);
        // With no current product the stored name is the literal "default", so readers always find
        // a product name under this key.
        jsonObject.put(SELECT_BUILD_PRODUCT,
                currentProduct == null ? "default" : currentProduct.getName());
        jsonObject.put(BUNDLE_NAME, ohosProjectSyncModel.getBundleName());
        jsonObject.put(BUILD_PATH, ohosProjectSyncModel.getBuildPath());
        jsonObject.put(APP_RESOURCES, ohosProjectSyncModel.getAppResources());
    }

    /**
     * Cached build options
     */
    public static final class CacheBean {
        private String selectBuildProduct;
        private String bundleName;
        private Map<String, String> buildPath;
        private String appResources;

        public String getSelectBuildProduct() {
            return selectBuildProduct;
        }

        public void setSelectBuildProduct(String selectBuildProduct) {
            this.selectBuildProduct = selectBuildProduct;
        }

        public String getBundleName() {
            return bundleName;
        }

        public void setBundleName(String bundleName) {
            this.bundleName = bundleName;
        }

        /**
         * When unset, a new empty map is returned each call, so entries added to that map are not
         * kept on the bean; call setBuildPath to store a map.
         */
        @NotNull
        public Map<String, String> getBuildPath() {
            return buildPath == null ? new HashMap<>() : buildPath;
        }

        public void setBuildPath(Map<String, String> buildPath) {
            this.buildPath = buildPath;
        }

        public String getAppResources() {
            return appResources;
        }

        public void setAppResources(String appResources) {
            this.appResources = appResources;
        }
    }
}
