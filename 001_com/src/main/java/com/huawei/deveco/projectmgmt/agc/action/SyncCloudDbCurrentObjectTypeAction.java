/*
 * Context-menu action that syncs only the selected object type through CloudDbSyncService. It is
 * shown only when the current directory matches the configured object-type directory name and the
 * selected file is JSON. actionPerformed does nothing when isLogin returns false.
 */
package com.huawei.deveco.projectmgmt.agc.action;

import com.huawei.deveco.projectmgmt.agc.resources.UnifiedDevelopeConfigBundle;
import com.huawei.deveco.projectmgmt.agc.service.CloudDbSyncService;
import com.huawei.deveco.projectmgmt.agc.util.CloudDevelopIconUtil;
import com.huawei.deveco.projectmgmt.agc.util.ProjectUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.psi.PsiFile;
import com.intellij.util.ui.UIUtil;

import org.jetbrains.annotations.NotNull;

public class SyncCloudDbCurrentObjectTypeAction extends AgcCloudDevelopAction {
    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        if (!isLogin(event.getProject())) {
            return;
        }

        CloudDbSyncService.getInstance().syncCurrentObjectType(event);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        // Both checks must pass, and the directory test runs first, so isSelectJsonFile is
        // evaluated only when that test holds.
        e.getPresentation().setVisible(ProjectUtil.isShowByCurDir(e, UnifiedDevelopeConfigBundle.getBundleConfig("cloud.project.dir.third.level.name.db.objecttype")) && isSelectJsonFile(e));
        e.getPresentation().setIcon(UIUtil.isUnderDarcula() ? CloudDevelopIconUtil.MENU_SYNC : CloudDevelopIconUtil.MENU_SYNC_LIGHT);
    }

    private boolean isSelectJsonFile(AnActionEvent e) {
        PsiFile curFile = e.getData(CommonDataKeys.PSI_FILE);
        if (curFile == null) {
            return false;
        }
        String fileExt = curFile.getVirtualFile().getExtension();
        if (fileExt == null) {
            return false;
        }

        // Case-sensitive match on the extension without its dot: "types.json" gives true, while
        // "types.JSON" and an extensionless "types" give false.
        return fileExt.equals("json");
    }
}
