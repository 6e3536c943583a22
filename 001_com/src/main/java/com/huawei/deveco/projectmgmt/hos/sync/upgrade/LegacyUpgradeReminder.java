/*
 * Gives the inherited UpgradeReminder logic its per-project storage, all kept in the project's
 * PropertiesComponent. It stores the time of the last compatibility check, the IDE version
 * recorded by the updater, and a marker that stops IDE upgrade reminders. Timestamps are stored as
 * epoch milliseconds in string form.
 */
package com.huawei.deveco.projectmgmt.hos.sync.upgrade;

import com.huawei.deveco.projectmgmt.hos.sync.upgrade.updater.LegacyProjectCompatibleUpdater;
import com.huawei.deveco.projectmgmt.ohos.sync.upgrade.UpgradeReminder;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.Nullable;

/**
 * Upgrade reminder
 */
public class LegacyUpgradeReminder extends UpgradeReminder {
    /**
     * Key for the time of the last compatibility check, written as millisecond text by
     * updateProjectCacheStoredTime.
     */
    private static final String PROJECT_COMPATIBLE_DETECT_LAST_TIME = "ohos.project.compatible.detect.last.time";

    private static final String IDE_UPGRADE_NOT_REMIND = "ide.upgrade.not.remind";

    private final Project myProject;

    public LegacyUpgradeReminder(ProjectModel projectModel, boolean isForceUpdate) {
        super(projectModel, isForceUpdate);
        myProject = projectModel.getProject();
    }

    @Nullable
    @Override
    public String getProjectCacheStoredTime() {
        // Returns null until updateProjectCacheStoredTime has run for this project.
        return PropertiesComponent.getInstance(myProject).getValue(PROJECT_COMPATIBLE_DETECT_LAST_TIME);
    }

    @Override
    public void updateProjectCacheStoredTime() {
        PropertiesComponent.getInstance(myProject)
            .setValue(PROJECT_COMPATIBLE_DETECT_LAST_TIME, String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public String getIDEVersion() {
        // Reads the key that LegacyProjectCompatibleUpdater.updateProjectCacheIdeVersion writes,
        // so the result is null until that method has run for this project.
        return LegacyProjectCompatibleUpdater.getProjectCacheIdeVersion(myProject);
    }

    @Override
    public boolean hasIDEUpgradeNotRemind() {
        // Only the presence of a value counts here: any non-empty value, such as the timestamp
        // written below, means reminders are turned off.
        return StringUtil.isNotEmpty(PropertiesComponent.getInstance(myProject).getValue(IDE_UPGRADE_NOT_REMIND));
    }

    @Override
    public void updateIDEUpgradeNotRemind() {
        PropertiesComponent.getInstance(myProject)
            .setValue(IDE_UPGRADE_NOT_REMIND, String.valueOf(System.currentTimeMillis()));
    }

}
