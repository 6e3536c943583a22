/*
 * Project-level pre-sync step that prepares an ohpm or npm install and records the result. For
 * create, open or active-trigger requests, it picks the tool from the project's package type. It
 * calls the matching preparation routine and marks the project's install-state service as
 * succeeded or failed according to the boolean returned.
 */
package com.huawei.deveco.projectmodel.ohos.sync.impl;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.PreSync;
import com.huawei.deveco.projectmodel.ohos.util.EnvResovler;
import com.huawei.deveco.projectmodel.ohos.util.PackageType;
import com.huawei.deveco.projectmodel.ohos.util.ProjectNpmInstallState;
import com.huawei.deveco.projectmodel.ohos.util.ProjectOhpmInstallState;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * npm/ohpm install
 */
public class PreInstallSync implements PreSync {
    /**
     * Any other request type leaves both install states untouched.
     */
    private final List<SyncRequest> availableStates = List.of(
            SyncRequest.CREATE_PROJECT,
            SyncRequest.OPEN_PROJECT,
            SyncRequest.ACTIVE_TRIGGERING
    );

    @Override
    public void checkStatus(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        if (!availableStates.contains(syncRequest)) {
            return;
        }
        // Every package type other than OHPM goes down the npm branch.
        if (PackageType.OHPM == ProjectUtil.getPackageType(projectModel)) {
            ProjectOhpmInstallState ohpmInstallState = ProjectOhpmInstallState.getInstance(projectModel.getProject());
            // The preparation runs on the calling thread, and its boolean alone decides which
            // state is recorded.
            if (EnvResovler.prepareOhpmInstall(projectModel)) {
                ohpmInstallState.ohpmInstallSucceed();
            } else {
                ohpmInstallState.ohpmInstallFailed();
            }
        } else {
            ProjectNpmInstallState npmInstallState = ProjectNpmInstallState.getInstance(projectModel.getProject());
            if (EnvResovler.prepareNpmInstall(projectModel, true)) {
                npmInstallState.npmInstallSucceed();
            } else {
                npmInstallState.npmInstallFailed();
            }
        }
    }
}
