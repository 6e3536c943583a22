/*
 * Upgrade step that sets the decc test version in the project-level build.gradle to the latest
 * constant and copies the same value into the in-memory project model. Module files are not
 * touched, because this class keeps the base shouldUpdateModuleInfo, which returns false.
 */
package com.huawei.deveco.projectmgmt.hos.sync.upgrade.updater;

import com.huawei.deveco.projectmgmt.hos.sync.compatible.LegacyProjectCompatibleCheck;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;

import org.jetbrains.annotations.NotNull;

/**
 * DecCTest version updater
 */
public class DeccTestVersionUpdater extends LegacyProjectCompatibleUpdater {
    /**
     * constructor
     *
     * @param projectModel project model
     * @param description  updater description
     */
    public DeccTestVersionUpdater(@NotNull ProjectModel projectModel, @NotNull String description) {
        super(projectModel, description);
    }

    @Override
    protected void doUpdateProjectBuildGradle() {
        // The base hook only logs, so calling it first adds a log line and changes nothing.
        super.doUpdateProjectBuildGradle();
        // The facade is null when the project has no usable build.gradle. In that case neither the
        // file nor the model changes.
        if (projectGradleFacade != null) {
            projectGradleFacade.updateDeccTestVersion(LegacyProjectCompatibleCheck.LATEST_DECC_TEST_VERSION);
            // Only a HosProjectModel has a decc test version field. Other models get only the file
            // change.
            if (projectModel instanceof HosProjectModel) {
                ((HosProjectModel) projectModel)
                    .setDecctestVersion(LegacyProjectCompatibleCheck.LATEST_DECC_TEST_VERSION);
            }
        }
    }
}
