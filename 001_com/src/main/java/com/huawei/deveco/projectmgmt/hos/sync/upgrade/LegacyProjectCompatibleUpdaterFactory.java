/*
 * Picks the updater subclass that matches a CompatibleType and gives it a description built from a
 * bundle message pattern. The pattern is filled in with the latest version constants from
 * LegacyProjectCompatibleCheck and, in every case except the full transition, the project name.
 * The returned updater holds the project model and description, and it changes files only when the
 * caller runs it.
 */
package com.huawei.deveco.projectmgmt.hos.sync.upgrade;

import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.sync.compatible.LegacyProjectCompatibleCheck;
import com.huawei.deveco.projectmgmt.hos.sync.upgrade.updater.DeccTestVersionUpdater;
import com.huawei.deveco.projectmgmt.hos.sync.upgrade.updater.HapAndTestUpdater;
import com.huawei.deveco.projectmgmt.hos.sync.upgrade.updater.HapVersionUpdater;
import com.huawei.deveco.projectmgmt.hos.sync.upgrade.updater.LegacyProjectCompatibleUpdater;
import com.huawei.deveco.projectmgmt.hos.sync.upgrade.updater.ProjectTransitionUpdater;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;

import java.util.Locale;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Compatible updater factory
 */
public class LegacyProjectCompatibleUpdaterFactory {
    /**
     * create updater
     *
     * @param projectModel   project model
     * @param compatibleType compatible type
     * @return updater
     */
    public static LegacyProjectCompatibleUpdater creatUpdater(@NotNull ProjectModel projectModel,
                                                              @NotNull CompatibleType compatibleType) {
        // Both checks run before the switch, so a null argument fails here with a
        // NullPointerException that carries a readable message, not later inside a constructor.
        Objects.requireNonNull(projectModel, "projectModel should not be null");
        Objects.requireNonNull(compatibleType, "compatibleType should not be null");
        switch (compatibleType) {
            case ALL_PROJECT_INFO:
                // The full-transition pattern gets the latest hap plugin version and the literal
                // "Release" instead of the project name. Locale.ENGLISH keeps the formatting the
                // same whatever the default locale is.
                String description = String.format(Locale.ENGLISH,
                    HosProjectMgmtBundle.message("project.compatible.update.all.info.message"),
                    LegacyProjectCompatibleCheck.LATEST_HAP_PLUGIN_VERSION,
                    "Release");
                return new ProjectTransitionUpdater(projectModel, description);
            case HAP_AND_DECC_TEST:
                // This pattern takes three arguments in this order: hap plugin version, decc test
                // version, project name.
                return new HapAndTestUpdater(projectModel,
                    String.format(Locale.ENGLISH,
                        HosProjectMgmtBundle.message("project.compatible.update.hap.and.decctest.message"),
                        LegacyProjectCompatibleCheck.LATEST_HAP_PLUGIN_VERSION,
                        LegacyProjectCompatibleCheck.LATEST_DECC_TEST_VERSION,
                        projectModel.getProjectName()));
            case ONLY_DECC_TEST:
                // The decc test pattern takes the decc test version first, then the project name.
                return new DeccTestVersionUpdater(projectModel,
                    String.format(Locale.ENGLISH,
                        HosProjectMgmtBundle.message("project.compatible.update.decctest.message"),
                        LegacyProjectCompatibleCheck.LATEST_DECC_TEST_VERSION,
                        projectModel.getProjectName()));
            // ONLY_HAP shares its branch with default, so any constant not listed above also
            // produces a HapVersionUpdater.
            case ONLY_HAP:
            default:
                return new HapVersionUpdater(projectModel,
                    String.format(Locale.ENGLISH,
                        HosProjectMgmtBundle.message("project.compatible.update.hap.message"),
                        LegacyProjectCompatibleCheck.LATEST_HAP_PLUGIN_VERSION,
                        projectModel.getProjectName()));
        }
    }
}
