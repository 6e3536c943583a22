/*
 * Persists one module's build-time settings into its cache JSON object. refreshCacheData takes the
 * project's latest sync result, picks the module's current target, or default when there is none,
 * and copies that target's name, build path map and preview build parameters into the JSON under
 * fixed keys. CacheBean is a plain bean for those same three values, whose map getters return an
 * empty map instead of null.
 */
package com.huawei.deveco.build.ohos.model;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.build.ohos.hvigor.OhosModuleSyncModel;
import com.huawei.deveco.build.ohos.sync.OhosSyncModelResolver;
import com.huawei.deveco.projectmodel.ohos.cache.bean.ModuleCacheBean;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 构建时配置持久化类
 */
public class ModuleBuildCacheBean extends ModuleCacheBean {
    private static final long serialVersionUID = -1254205903268358367L;

    private static final Logger LOGGER = Logger.getInstance(ModuleBuildCacheBean.class);

    /**
     * Keys that refreshCacheData writes into the cache JSON object.
     */
    private final static String BUILD_PATH = "BUILD_PATH";
    private final static String PREVIEW_BUILD_PARAM = "PREVIEW_BUILD_PARAM";
    private final static String SELECT_BUILD_TARGET = "SELECT_BUILD_TARGET";

    public ModuleBuildCacheBean(JSONObject jsonBean) {
        super(jsonBean);
    }

    @Override
    public void refreshCacheData(@NotNull ModuleModel moduleModel) {
        Project project = moduleModel.getProjectModel().getProject();

        JSONObject rootJSONObject = getJsonBean();
        // Stops when there is nothing to write into or the project is missing or disposed, before
        // the per-project resolver is fetched.
        if (rootJSONObject == null  || project == null  || project.isDisposed()) {
            return;
        }

        final OhosSyncModelResolver ohosSyncModelResolver = OhosSyncModelResolver.getInstance(project);
        OhosModuleModel ohosModuleModel = ohosSyncModelResolver.getOhosModuleModel();
        // A null module model means no sync result exists yet, so the cache keeps its earlier
        // values.
        if (ohosModuleModel == null) {
            LOGGER.warn("Sync failed!");
            return;
        }
        OhosModuleSyncModel ohosModuleSyncModel = ohosModuleModel.getOhosModuleSyncModelByName(moduleModel.getModuleName());
        if (ohosModuleSyncModel == null) {
            return;
        }
        OhosTarget target = TargetManager.getInstance().getCurrentTarget(moduleModel);
        // This sets the selection on the sync model held by the resolver itself, so later
        // getCurTargetSyncModel calls on it also resolve to this target.
        ohosModuleSyncModel.setSelectTarget(target == null ? "default" : target.getName());
        // A target absent from the last sync, such as one added since, leaves the cache unchanged.
        if (ohosModuleSyncModel.getCurTargetSyncModel() == null) {
            return;
        }

        // All three keys are written together, so the cached build path and preview parameters
        // always match the cached target name.
        rootJSONObject.put(SELECT_BUILD_TARGET, ohosModuleSyncModel.getSelectTarget());
        rootJSONObject.put(BUILD_PATH, ohosModuleSyncModel.getCurTargetSyncModel().getBuildPath());
        rootJSONObject.put(PREVIEW_BUILD_PARAM, ohosModuleSyncModel.getCurTargetSyncModel().getPreviewBuildParam());
    }

    /**
     * 持久化数据JavaBean
     */
    public static final class CacheBean {
        private String selectTarget;
        private Map<String, String> buildPath;
        private Map<String, String> previewBuildParam;

        public String getSelectTarget() {
            return selectTarget;
        }

        public void setSelectTarget(String selectTarget) {
            this.selectTarget = selectTarget;
        }

        public @NotNull Map<String, String> getBuildPath() {
            // Returns a new empty map when unset, so callers can read entries without null checks;
            // writes to that map are not stored.
            return buildPath == null ? new HashMap<>() : buildPath;
        }

        public void setBuildPath(Map<String, String> buildPath) {
            this.buildPath = buildPath;
        }

        public void setPreviewBuildParam(Map<String, String> previewBuildParam) {
            this.previewBuildParam = previewBuildParam;
        }

        public Map<String, String> getPreviewBuildParam() {
            return previewBuildParam == null ? new HashMap<>() : previewBuildParam;
        }
    }
}
