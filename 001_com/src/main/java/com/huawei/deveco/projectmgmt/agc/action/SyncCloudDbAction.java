/*
 * Provides a menu action that sends data object files to the cloud database through
 * CloudDbSyncService after a login check. update decides visibility from the selected navigatable:
 * only a selected directory matching the configured cloud database folder shows it, with a
 * theme-dependent icon.
 */
package com.huawei.deveco.projectmgmt.agc.action;

import com.huawei.deveco.projectmgmt.agc.resources.UnifiedDevelopeConfigBundle;
import com.huawei.deveco.projectmgmt.agc.service.CloudDbSyncService;
import com.huawei.deveco.projectmgmt.agc.util.CloudDevelopIconUtil;
import com.huawei.deveco.projectmgmt.agc.util.ProjectUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.psi.PsiDirectory;
import com.intellij.util.ui.UIUtil;

import org.jetbrains.annotations.NotNull;

/**
 * 将数据对象文件同步至云数据库
 *
 */
public class SyncCloudDbAction extends AgcCloudDevelopAction {
    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        if (!isLogin(event.getProject())) {
            return;
        }
        // The whole event is passed on, so the service reads the selection from it.
        CloudDbSyncService.getInstance().syncCloudDb(event);
    }

    /**
     * 重写菜单显示方法
     *
     * @param event 事件
     */
    @Override
    public void update(@NotNull AnActionEvent event) {
        Object navigable = event.getData(CommonDataKeys.NAVIGATABLE);
        // Anything other than a directory hides and disables the action, and the base class update
        // still runs afterwards.
        if (!(navigable instanceof PsiDirectory)) {
            event.getPresentation().setEnabledAndVisible(false);
            super.update(event);
        } else {
            // Only visibility is set in this branch, leaving the enabled state as it was; the
            // second-level folder name comes from a config bundle key.
            event.getPresentation().setVisible(ProjectUtil.isSelectDir(event) && ProjectUtil.isShowByCurDir(event,
                    UnifiedDevelopeConfigBundle.getBundleConfig("cloud.project.dir.second.level.name.db")));
            event.getPresentation().setIcon(UIUtil.isUnderDarcula()
                ? CloudDevelopIconUtil.MENU_SYNC : CloudDevelopIconUtil.MENU_SYNC_LIGHT);
        }
    }
}
