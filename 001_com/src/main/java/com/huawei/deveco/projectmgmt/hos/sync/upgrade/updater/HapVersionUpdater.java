/*
 * Upgrade step that sets the hap plugin version string in the project-level build.gradle to the
 * latest constant. It also stores that version in the in-memory model when the model is a
 * HosProjectModel. Module build files and config.json are left unchanged.
 */
package com.huawei.deveco.projectmgmt.hos.sync.upgrade.updater;

import com.huawei.deveco.projectmgmt.hos.sync.compatible.LegacyProjectCompatibleCheck;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;

import org.jetbrains.annotations.NotNull;

/**
 * Hap version updater
 */
public class HapVersionUpdater extends LegacyProjectCompatibleUpdater {

    /**
     * constructor
     *
     * @param projectModel project model
     * @param description  updater description
     */
    public HapVersionUpdater(@NotNull ProjectModel projectModel, @NotNull String description) {
        super(projectModel, description);
    }

    @Override
    protected void doUpdateProjectBuildGradle() {
        super.doUpdateProjectBuildGradle();
        // With no project build.gradle facade there is nothing to edit, and the model is not
        // changed either.
        if (projectGradleFacade != null) {
            projectGradleFacade.updateHapPluginVersionString(LegacyProjectCompatibleCheck.LATEST_HAP_PLUGIN_VERSION);
            if (projectModel instanceof HosProjectModel) {
                ((HosProjectModel) projectModel).setHapVersion(LegacyProjectCompatibleCheck.LATEST_HAP_PLUGIN_VERSION);
            }
        }
    }
}
