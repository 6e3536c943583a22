/*
 * Keeps the language server's module configuration in step with Gradle sync results. A static map
 * caches each project's last known set of JsComponent modules. The first successful sync, and
 * every failed one, sends full parameters through ServerParamUpdater and stores the module set.
 * Later successful syncs compare the current modules against the cache and send only the added and
 * deleted ones. Both callbacks reset the project's SDK-not-found flag, and HosProjectListener
 * removes the cache entry when the project closes.
 */
package com.huawei.ace.hos.lsp.imp;

import com.android.tools.idea.gradle.project.sync.GradleSyncListener;
import com.huawei.ace.hos.lsp.param.LspInitParam;
import com.huawei.ace.hos.utils.ArkLogUtil;
import com.huawei.ace.hos.utils.HosProjectUtil;
import com.huawei.ace.lsp.imp.JsComponent;
import com.huawei.ace.lsp.imp.ProjectComponents;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;

/**
 * 监听项目同步事件.
 *
 */
public class HosProjectSyncListener implements GradleSyncListener {
    private static final Logger LOG = ArkLogUtil.getLogger(HosProjectSyncListener.class);

    /**
     * 存储项目模块信息的map.
     */
    private static final Map<Project, Set<JsComponent>> MODULE_MAP = new HashMap<>();

    /**
     * Sync-type values written onto changed components: "add" for new modules, "delete" for
     * removed ones.
     */
    private static final String ADD_SYNC_FLAG = "add";

    private static final String DELETE_SYNC_FLAG = "delete";

    @Override
    public void syncSucceeded(@NotNull Project project) {
        LOG.info("sync hos project succeeded.");
        HosProjectModel projectModel = HosProjectUtil.getProjectModel(project);
        if (projectModel == null) {
            LOG.warn("get hos project model is null,return.");
            return;
        }
        // Resets the per-project SDK-not-found flag to false once the sync has produced a HOS
        // model.
        HosSdkNotFoundNotificationManager.getInstance(project).clearAll();
        Set<JsComponent> oldModules = MODULE_MAP.get(project);
        // A missing or empty cached set counts as a first init, so a full parameter message is
        // sent instead of a diff.
        if (CollectionUtils.isEmpty(oldModules)) {
            LOG.info(String.format(Locale.ROOT, "first init project:%s", project.getName()));
            sendInitParamMessage(projectModel);
            return;
        }
        LOG.info(String.format(Locale.ROOT, "incrementally init project:%s", project.getName()));

        // 同步后计算增量变化的模块
        ProjectComponents currentProjectComponents = LspInitParam.getHosProjectComponents(projectModel);
        Set<JsComponent> curModules = currentProjectComponents.getModules();
        // Example: cached {A, B} and current {B, C} give additions {C} marked "add" and deletions
        // {A} marked "delete"; the update set is then {A, C}.
        Set<JsComponent> addModules = getAddJsComponents(curModules, oldModules);
        LOG.info(String.format(Locale.ROOT, "add module size:%d", addModules.size()));
        Set<JsComponent> updateModules = new HashSet<>(addModules);
        Set<JsComponent> delModules = getDelJsComponents(curModules, oldModules);
        LOG.info(String.format(Locale.ROOT, "del module size:%d", delModules.size()));
        updateModules.addAll(delModules);

        // 更新缓存
        MODULE_MAP.put(project, curModules);
        if (updateModules.isEmpty()) {
            LOG.warn("update modules is empty,return.");
            return;
        }
        // The components object now carries only the changed modules, which makes the message
        // incremental.
        currentProjectComponents.setModules(updateModules);
        // 发送增量同步消息
        ServerParamUpdater.changeServerParamIncrementally(projectModel, currentProjectComponents);
    }

    @NotNull
    private static Set<JsComponent> getAddJsComponents(@NotNull Set<JsComponent> curModules,
        @NotNull Set<JsComponent> oldModules) {
        // Works on a copy so removeAll leaves the caller's set intact; membership follows
        // JsComponent equality.
        Set<JsComponent> addModules = new HashSet<>(curModules);
        addModules.removeAll(oldModules);
        addModules.forEach(jsComponent -> jsComponent.setSyncType(ADD_SYNC_FLAG));
        return addModules;
    }

    @NotNull
    private static Set<JsComponent> getDelJsComponents(@NotNull Set<JsComponent> curModules,
        @NotNull Set<JsComponent> oldModules) {
        Set<JsComponent> delModules = new HashSet<>(oldModules);
        delModules.removeAll(curModules);
        delModules.forEach(jsComponent -> jsComponent.setSyncType(DELETE_SYNC_FLAG));
        return delModules;
    }

    @Override
    public void syncFailed(@NotNull Project project, @NotNull String errorMessage) {
        LOG.info(String.format(Locale.ROOT, "sync hos project failed:%s", errorMessage));
        // Unlike the success path, the model comes from ProjectModelManager, and a null or non-HOS
        // model ends the handler without any message.
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (!(projectModel instanceof HosProjectModel)) {
            return;
        }
        HosSdkNotFoundNotificationManager.getInstance(project).clearAll();
        HosProjectModel hosProjectModel = (HosProjectModel) projectModel;
        // A failed sync always sends the full parameters and rebuilds the cache, with no
        // comparison against the old modules.
        sendInitParamMessage(hosProjectModel);
    }

    /**
     * Sends the full parameters first, then caches the modules computed from the same model.
     */
    private void sendInitParamMessage(HosProjectModel hosProjectModel) {
        ServerParamUpdater.changeServerParam(hosProjectModel);
        updateModuleCache(hosProjectModel);
    }

    /**
     * 更新项目模块缓存.
     * @param projectModel 项目模型
     */
    public void updateModuleCache(@NotNull HosProjectModel projectModel) {
        ProjectComponents projectComponents = LspInitParam.getHosProjectComponents(projectModel);
        Set<JsComponent> curModules = projectComponents.getModules();
        MODULE_MAP.put(projectModel.getProject(), curModules);
    }

    /**
     * remove project cache.
     *
     * @param project 项目
     */
    public static void removeInitParamCache(@NotNull Project project) {
        LOG.info(String.format(Locale.ROOT, "Remove project %s init project param.", project.getName()));
        MODULE_MAP.remove(project);
    }

    /**
     * 获取项目模块map.
     *
     * @return Map<Project, Set<JsComponent>>
     */
    @NotNull
    public static Map<Project, Set<JsComponent>> getModuleMap() {
        // Returns the live static map, not a copy, so changes made by callers change the cache
        // itself.
        return MODULE_MAP;
    }
}
