/*
 * Installs packages for one module in the background during a sync. It returns early when the
 * module has no project model, the model has no IDE project, or the request type is not listed. It
 * chooses ohpm or npm from the project's package type and runs the matching install utility in a
 * backgrounded progress task titled with the tool and the module name.
 */
package com.huawei.deveco.projectmodel.ohos.sync.impl;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.SyncModule;
import com.huawei.deveco.projectmodel.ohos.util.NpmInstallUtil;
import com.huawei.deveco.projectmodel.ohos.util.OhpmInstallUtil;
import com.huawei.deveco.projectmodel.ohos.util.PackageType;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * ohpm or npm install for sub-module
 */
public class OhosModuleInstall implements SyncModule {
    private static final String OHPM_INSTALL = "Ohpm install - ";
    private static final String NPM_INSTALL = "Npm install - ";

    /**
     * Requests absent from this list cause no install for the module.
     */
    private final List<SyncRequest> availableStates = List.of(
            SyncRequest.ADD_MODULE,
            SyncRequest.CREATE_PROJECT,
            SyncRequest.OPEN_PROJECT,
            SyncRequest.MODIFY_DEPENDENCY,
            SyncRequest.ACTIVE_TRIGGERING
    );

    @Override
    public void syncModule(@NotNull ModuleModel moduleModel, @NotNull SyncRequest syncRequest) {
        ProjectModel projectModel = moduleModel.getProjectModel();
        if (projectModel == null) {
            return;
        }
        Project project = projectModel.getProject();
        if (project == null) {
            return;
        }
        if (!availableStates.contains(syncRequest)) {
            return;
        }
        // The package type is read once on the calling thread; the task below captures the result.
        boolean isOhpmInstall = PackageType.OHPM == ProjectUtil.getPackageType(projectModel);
        // Example: for an ohpm project and module "entry", the title is "Ohpm install - entry".
        String title = (isOhpmInstall ? OHPM_INSTALL : NPM_INSTALL) + moduleModel.getModuleName();
        // The install runs under a progress indicator off the calling thread, so syncModule
        // returns before the install finishes.
        ProgressManager.getInstance().run(new Task.Backgroundable(project, title) {
            @Override
            public void run(@NotNull ProgressIndicator progressIndicator) {
                if (isOhpmInstall) {
                    OhpmInstallUtil.run(moduleModel, false);
                } else {
                    NpmInstallUtil.run(moduleModel, false);
                }
            }
        });
    }
}
