/*
 * Runs while a project is closing, before the platform saves it. It writes the project and module
 * caches to disk, then removes the entries kept for the project and its modules in the model,
 * cache, product, target, build-profile parser and sync-listener registries. Cache saving has its
 * own catch, so a failure there still lets the cleanup run. The outer catch and the finally block
 * make sure the sync state is marked finished whatever happens.
 */
package com.huawei.deveco.projectmodel.ohos.listener;

import com.huawei.deveco.projectmodel.ohos.cache.manager.ModuleCacheManager;
import com.huawei.deveco.projectmodel.ohos.cache.manager.ProjectCacheManager;
import com.huawei.deveco.projectmodel.ohos.cache.util.CacheUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModelManager;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.parser.ModuleBuildProfileJson5Parser;
import com.huawei.deveco.projectmodel.ohos.sync.SyncState;
import com.huawei.deveco.projectmodel.ohos.sync.listener.OhosSyncListenerManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManagerListener;

import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

/**
 * ProjectCloseListener 主要用于监听工程关闭前的事件
 */
public class ProjectCloseListener implements ProjectManagerListener {

    private static final Logger LOG = Logger.getInstance(ProjectCloseListener.class);

    @Override
    public void projectClosingBeforeSave(@NotNull Project project) {
        try {
            final ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
            // Without a registered model there is nothing to save or release, and the finally
            // block still marks sync as finished.
            if (projectModel == null) {
                LOG.warn("project model is null");
                return;
            }
            try {
                saveCache(projectModel);
            } catch (Throwable throwable) {
                LOG.warn("save project cache error", throwable);
            }
            disposeProjectInfo(projectModel);
        } catch (Throwable throwable) {
            LOG.warn("save project cache error", throwable);
        } finally {
            SyncState.getInstance(project).syncFinish();
        }
    }

    private void saveCache(ProjectModel projectModel) {
        // Caches are written only while the project path is still a directory. Passing true
        // rebuilds each cache bean before it is saved.
        if (!Paths.get(projectModel.getProjectPath()).toFile().isDirectory()) {
            return;
        }
        CacheUtil.saveProjectCache(projectModel, true);
        CacheUtil.saveModuleCache(projectModel, true);
    }

    private void disposeProjectInfo(ProjectModel projectModel) {
        // Module entries are removed first, keyed by module model or module path, while the
        // project model can still list its modules. The project-level entries go afterwards.
        for (ModuleModel moduleModel : projectModel.getModuleModelList()) {
            ModuleCacheManager.getInstance().removeModuleCache(moduleModel);
            ModuleModelManager.getInstance().removeModuleModel(moduleModel.getModulePath());
            ModuleBuildProfileJson5Parser.removeInstance(moduleModel.getModulePath());
            TargetManager.getInstance().removeTarget(moduleModel);
        }
        ProjectCacheManager.getInstance().removeProjectCache(projectModel);
        ProjectModelManager.getInstance().removeProjectModel(projectModel.getProject());
        ProductManager.getInstance().removeProduct(projectModel);
        OhosSyncListenerManager.removeCache(projectModel);
    }
}
