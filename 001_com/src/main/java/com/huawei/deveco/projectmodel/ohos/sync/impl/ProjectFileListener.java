/*
 * Project service that reloads the project model when a relevant file's PSI tree changes.
 * subscribe registers a listener with this service as parent disposable. Each change is filtered
 * by shouldReloadProjectModel, then a reload is queued on a pooled thread unless a sync is already
 * running. A file counts as relevant if a registered model handler claims its name, or if it is
 * the pages config or a widget metadata resource of a stage-mode module.
 */
package com.huawei.deveco.projectmodel.ohos.sync.impl;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelLoader;
import com.huawei.deveco.projectmodel.ohos.model.handler.ProjectModelHandler;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbilityMetaData;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncState;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiTreeAnyChangeAbstractAdapter;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * project file listener
 */
public class ProjectFileListener implements Disposable {
    private final Project project;

    public ProjectFileListener(Project project) {
        this.project = project;
    }

    /**
     * get instance
     *
     * @param project project
     * @return ProjectFileListener
     */
    @NotNull
    public static ProjectFileListener getInstance(@NotNull Project project) {
        // Returns the project-level service instance registered for this class.
        return project.getService(ProjectFileListener.class);
    }

    /**
     * subscribe Psi Tree Changed Event
     *
     * @param projectModel projectModel
     */
    public void subscribe(ProjectModel projectModel) {
        // Passing this service as parent disposable removes the listener when the service is
        // disposed. Each call to subscribe adds another listener.
        PsiManager.getInstance(project).addPsiTreeChangeListener(new PsiTreeAnyChangeAbstractAdapter() {
            @Override
            protected void onChange(@Nullable PsiFile file) {
                if (!shouldReloadProjectModel(file, projectModel)) {
                    return;
                }
                // Loading is moved off the calling thread, and the sync check happens there just
                // before loading, so no reload starts during a sync.
                ApplicationManager.getApplication().executeOnPooledThread(() -> {
                    if (SyncState.getInstance(project).isInSyncProcess()) {
                        return;
                    }
                    ProjectModelLoader.getInstance().loadProjectModel(project);
                });
            }
        }, this);
    }

    /**
     * Files that are null, invalid, missing, or lack a canonical path never trigger a reload.
     * Handlers are asked before module configs are compared.
     */
    private boolean shouldReloadProjectModel(PsiFile psiFile, @NotNull ProjectModel projectModel) {
        if (psiFile == null || !psiFile.isValid()) {
            return false;
        }
        VirtualFile virtualFile = psiFile.getVirtualFile();
        if (virtualFile == null || !virtualFile.exists()) {
            return false;
        }
        String psiFilePath = virtualFile.getCanonicalPath();
        if (StringUtil.isEmpty(psiFilePath)) {
            return false;
        }
        List<ProjectModelHandler> projectModelHandlers = OhosSyncInvoker.PROJECT_MODEL_HANDLER_EP_LIST.getExtensionList();
        for (ProjectModelHandler projectModelHandler : projectModelHandlers) {
            // Handlers match by file name only, so a matching name in any folder triggers a
            // reload.
            if (projectModelHandler.shouldListenFileChange(psiFile.getName())) {
                return true;
            }
        }
        try {
            for (ModuleModel moduleModel : projectModel.getModuleModelList()) {
                // Only modules whose API type is exactly "stageMode" and that are OhosModuleModel
                // instances have their config paths checked.
                if (!"stageMode".equals(moduleModel.getApiType())) {
                    continue;
                }
                if (!(moduleModel instanceof OhosModuleModel ohosModuleModel)) {
                    continue;
                }
                if (isModifyPageCfg(ohosModuleModel, psiFilePath)) {
                    return true;
                }
                if (isModifyWidgetCfg(ohosModuleModel, psiFilePath)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Compares the module's pages config path, canonicalized with forward slashes, with the
     * changed file's canonical path. It returns false when the module has no pages config.
     */
    private boolean isModifyPageCfg(
            OhosModuleModel ohosModuleModel,
            String psiFilePath) throws IOException {
        Path pagesCfgPath = ohosModuleModel.getPagesCfgPath();
        if (pagesCfgPath == null) {
            return false;
        }
        String pagesPath = FileUtil.toSystemIndependentName(pagesCfgPath.toFile().getCanonicalPath());
        return pagesPath.equals(psiFilePath);
    }

    private boolean isModifyWidgetCfg(
            OhosModuleModel ohosModuleModel,
            String psiFilePath) throws IOException {
        // Checks every metadata resource of every extension ability. Entries without a resource
        // path are skipped, and the first match ends the search.
        for (OhosAbility ability : ohosModuleModel.getExtensionAbilityList()) {
            for (OhosAbilityMetaData metaData : ability.getMetaDataList()) {
                Path resourcePath = metaData.getResourcePath();
                if (resourcePath == null) {
                    continue;
                }
                String resourcePathStr = FileUtil.toSystemIndependentName(resourcePath.toFile().getCanonicalPath());
                if (resourcePathStr.equals(psiFilePath)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * dispose
     */
    @Override
    public void dispose() {
    }
}
