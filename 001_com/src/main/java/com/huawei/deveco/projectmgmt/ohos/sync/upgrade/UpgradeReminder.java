/*
 * Decides whether a project's compatibility reminder should appear, and records the user's
 * answers. The cache bean is looked up once in the constructor. Its JSON holds the last reminder
 * time and the not-remind flag. A missing bean or JSON makes the readers return defaults and the
 * writers do nothing. The result combines the force flag, the cached IDE version compared with the
 * running IDE, those stored values, and a one-day interval.
 */
package com.huawei.deveco.projectmgmt.ohos.sync.upgrade;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.cache.bean.ProjectCacheBean;
import com.huawei.deveco.projectmodel.ohos.cache.factory.ProjectInfoCacheFactory;
import com.huawei.deveco.projectmodel.ohos.cache.manager.ProjectCacheManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.text.VersionComparatorUtil;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UpgradeReminder {
    protected static final String IDE_KEY_UPGRADE_NOT_REMIND = "ide.upgrade.not.remind";
    protected static final String PROJECT_COMPATIBLE_LAST_TIME = "ohos.project.compatible.detect.last.time";
    protected ProjectModel projectModel;
    private final ProjectCacheBean projectCacheBean;
    private final boolean isForceUpdate;

    public UpgradeReminder(@NotNull ProjectModel projectModel) {
        this(projectModel, false);
    }

    public UpgradeReminder(@NotNull ProjectModel projectModel, boolean isForceUpdate) {
        this.projectModel = projectModel;
        this.isForceUpdate = isForceUpdate;
        projectCacheBean = ProjectCacheManager.getInstance().getProjectCacheBean(projectModel,
                new ProjectInfoCacheFactory().getId());
    }

    /**
     * Decision order: forced always reminds. A cached version lower than the running IDE reminds
     * once a day even if not-remind is set. Otherwise not-remind suppresses the reminder, and
     * without it the daily interval applies.
     */
    public boolean shouldReminderUpgrade() {
        if (this.isForceUpdate) {
            return true;
        }
        if (compareIDEVersion() < 0) {
            return compareStoredTime();
        }
        if (hasIDEUpgradeNotRemind()) {
            return false;
        }
        return compareStoredTime();
    }

    private int compareIDEVersion() {
        String ideVersion = getIDEVersion();
        // A missing cached version counts as older than the running IDE, so the not-remind flag is
        // then ignored.
        if (StringUtil.isEmpty(ideVersion)) {
            return -1;
        }
        return VersionComparatorUtil.compare(ideVersion, ApplicationInfo.getInstance().getFullVersion());
    }

    /**
     * Returns true when there is no timestamp, when it does not parse, or when at least one whole
     * day has passed. For example, 23 hours elapsed truncates to 0 days and gives false, while 25
     * hours gives 1 day and true.
     */
    private boolean compareStoredTime() {
        String lastTimestampValue = getProjectCacheStoredTime();
        if (StringUtil.isNotEmpty(lastTimestampValue)) {
            try {
                long lastTimestamp = Long.parseLong(lastTimestampValue);
                long elapsed = System.currentTimeMillis() - lastTimestamp;
                long days = TimeUnit.MILLISECONDS.toDays(elapsed);
                return days >= 1;
            } catch (NumberFormatException ignored) {
                return true;
            }
        }
        return true;
    }

    public String getIDEVersion() {
        if (projectModel instanceof OhosProjectModel) {
            return CommonProjectUtil.getProjectCacheIdeVersion((OhosProjectModel) projectModel);
        }
        return "";
    }

    @Nullable
    public String getProjectCacheStoredTime() {
        // Gives an empty string without a cache bean or JSON; fastjson's getString can still
        // return null for an absent key, which compareStoredTime handles through isNotEmpty.
        if (null == projectCacheBean) {
            return "";
        }
        JSONObject jsonBean = projectCacheBean.getJsonBean();
        if (null != jsonBean) {
            return jsonBean.getString(PROJECT_COMPATIBLE_LAST_TIME);
        }
        return "";
    }

    public void updateProjectCacheStoredTime() {
        if (null == projectCacheBean) {
            return;
        }
        JSONObject jsonBean = projectCacheBean.getJsonBean();
        if (null != jsonBean) {
            jsonBean.put(PROJECT_COMPATIBLE_LAST_TIME, String.valueOf(System.currentTimeMillis()));
        }
    }

    public boolean hasIDEUpgradeNotRemind() {
        if (null == projectCacheBean) {
            return false;
        }
        JSONObject jsonBean = projectCacheBean.getJsonBean();
        if (null != jsonBean) {
            // Only the key's presence matters; the stored timestamp value is never read back.
            return jsonBean.get(IDE_KEY_UPGRADE_NOT_REMIND) != null;
        }
        return false;
    }

    public void updateIDEUpgradeNotRemind() {
        if (null == projectCacheBean) {
            return;
        }
        JSONObject jsonBean = projectCacheBean.getJsonBean();
        if (null != jsonBean) {
            jsonBean.put(IDE_KEY_UPGRADE_NOT_REMIND, String.valueOf(System.currentTimeMillis()));
        }
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    /**
     * Used by the dialog to close the project when a forced reminder is cancelled.
     */
    public Project getProject() {
        return projectModel.getProject();
    }
}
