/*
 * Extends the generic delete-module provider for projects whose model is a HosProjectModel. After
 * the deleted elements are known, modifyConfig removes each deleted directory's name from the
 * settings.gradle module list, applies the change and starts a project sync.
 */
package com.huawei.deveco.projectmgmt.hos.delete;

import com.android.tools.idea.gradle.dsl.api.GradleSettingsModel;
import com.huawei.deveco.projectmgmt.ohos.delete.OhosDeleteModuleProvider;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.hos.utils.BuildGradleUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;

/**
 * hos delete module provider
 */
public class HosDeleteModuleProvider extends OhosDeleteModuleProvider {
    @Override
    protected boolean checkProjectModel(ProjectModel projectModel) {
        // Only HosProjectModel instances pass; any other model, including null, yields false.
        return projectModel instanceof HosProjectModel;
    }

    @Override
    protected void modifyConfig(Project project) {
        GradleSettingsModel settingsGradleModel = BuildGradleUtil.getSettingsGradleModel(project);
        // Without a settings model there is nothing to edit, so no change is written and no sync
        // is started.
        if (settingsGradleModel == null) {
            return;
        }
        // The DSL edits, their write to disk and the sync request run inside one write command,
        // which holds the IDE write lock.
        WriteCommandAction.writeCommandAction(project).run(() -> {
            getDeleteModules().forEach(ele -> {
                // Only directory elements are handled; each one's simple name is removed from the
                // module list, and other deleted elements are skipped.
                if (ele instanceof PsiDirectory) {
                    settingsGradleModel.removeModulePath(((PsiDirectory) ele).getName());
                }
            });
            // Changes are applied before the sync is requested, so the sync sees the updated
            // settings file.
            settingsGradleModel.applyChanges();
            // settings.gradle invoke doSync
            OhosSyncInvoker.getInstance().doSync(project, SyncRequest.DELETE_MODULE);
        });
    }
}
