/*
 * Upgrade step that raises both the hap plugin version and the decc test version in the
 * project-level build.gradle and copies both values into the in-memory model. It combines the
 * edits of HapVersionUpdater and DeccTestVersionUpdater in one pass, so the build file is backed
 * up, applied and reformatted once rather than twice.
 */
package com.huawei.deveco.projectmgmt.hos.sync.upgrade.updater;

import com.huawei.deveco.projectmgmt.hos.sync.compatible.LegacyProjectCompatibleCheck;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;

import org.jetbrains.annotations.NotNull;

/**
 * HapAndTest version updater
 */
public class HapAndTestUpdater extends LegacyProjectCompatibleUpdater {
    /**
     * constructor
     *
     * @param projectModel project model
     * @param description  updater description
     */
    public HapAndTestUpdater(@NotNull ProjectModel projectModel, @NotNull String description) {
        super(projectModel, description);
    }

    @Override
    protected void doUpdateProjectBuildGradle() {
        super.doUpdateProjectBuildGradle();
        // Both edits go through the same facade, and the base class applies that facade only after
        // this hook returns. The two changes therefore land in the file together.
        if (projectGradleFacade != null) {
            projectGradleFacade.updateHapPluginVersionString(LegacyProjectCompatibleCheck.LATEST_HAP_PLUGIN_VERSION);
            projectGradleFacade.updateDeccTestVersion(LegacyProjectCompatibleCheck.LATEST_DECC_TEST_VERSION);
            // The model is updated only for a HosProjectModel, and only when the file facade
            // exists, so the file and the model stay in step.
            if (projectModel instanceof HosProjectModel) {
                ((HosProjectModel) projectModel)
                    .setDecctestVersion(LegacyProjectCompatibleCheck.LATEST_DECC_TEST_VERSION);
                ((HosProjectModel) projectModel).setHapVersion(LegacyProjectCompatibleCheck.LATEST_HAP_PLUGIN_VERSION);
            }
        }
    }
}
