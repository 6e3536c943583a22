/*
 * Context-menu action that asks CloudDbSyncService to sync every object type. update shows it only
 * for a selected directory that ProjectUtil matches against the configured object-type directory
 * name, and picks the sync icon for the current theme.
 */
package com.huawei.deveco.projectmgmt.agc.action;

import com.huawei.deveco.projectmgmt.agc.resources.UnifiedDevelopeConfigBundle;
import com.huawei.deveco.projectmgmt.agc.service.CloudDbSyncService;
import com.huawei.deveco.projectmgmt.agc.util.CloudDevelopIconUtil;
import com.huawei.deveco.projectmgmt.agc.util.ProjectUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.util.ui.UIUtil;

import org.jetbrains.annotations.NotNull;

public class SyncCloudDbAllObjectTypeAction extends AgcCloudDevelopAction {
    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        // Returns without syncing when isLogin reports false for the event's project.
        if (!isLogin(event.getProject())) {
            return;
        }

        CloudDbSyncService.getInstance().syncAllObjectType(event);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        e.getPresentation().setVisible(ProjectUtil.isSelectDir(e)
            && ProjectUtil.isShowByCurDir(e, UnifiedDevelopeConfigBundle.getBundleConfig("cloud.project.dir.third.level.name.db.objecttype")));
        // A dark theme gets MENU_SYNC and any other theme gets MENU_SYNC_LIGHT.
        e.getPresentation().setIcon(UIUtil.isUnderDarcula() ? CloudDevelopIconUtil.MENU_SYNC : CloudDevelopIconUtil.MENU_SYNC_LIGHT);
    }
}
