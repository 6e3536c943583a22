/*
 * Decides, before a sync of a hvigor-based OpenHarmony project, whether the project still uses
 * package.json-based npm layout and must be migrated first. checkStatus narrows the check to
 * hvigor projects whose compile SDK version is in a configured list, then tests the project root
 * and each module root (and module cpp subdirectories) for migration. When any of them needs
 * migration it raises an error notification with an automatic and a manual migration action, opens
 * the Notifications tool window, and throws SyncInterruptException to stop the sync.
 */
package com.huawei.deveco.projectmgmt.ohos.migrate.npm;

import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.ohos.migrate.npm.ui.ConfirmMigrationDialog;
import com.huawei.deveco.projectmgmt.ohos.migrate.npm.util.NpmMigrationUtil;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtConfigBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.EdtThreadUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.exception.SyncInterruptException;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.PreSync;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.ide.BrowserUtil;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * On the ohos project, judge whether the project needs to be migrated, send notifications, and intercept Sync
 *
 */
public class NpmProjectMigrationCheck implements PreSync {
    private static final Logger LOGGER = Logger.getInstance(NpmProjectMigrationCheck.class);

    /**
     * Must match the id of a notification group registered with the IDE, since notifyMigrationInfo
     * looks the group up by this id.
     */
    private static final String PROJECT_MIGRATION_NOTIFICATION_GROUP_ID = "NpmProjectMigrationCheck";

    private static final List<String> CHECK_MIGRATION_API_RANGE;

    static {
        // Built once from a comma-separated config value; entries are compared as exact strings
        // with the compile SDK version, so a value "9, 10" yields " 10" and would not match
        // version 10.
        CHECK_MIGRATION_API_RANGE = Arrays.asList(
                ProjectMgmtConfigBundle.getBundleConfig("migrate.check.api.range").split(",")
        );
    }


    @Override
    public void checkStatus(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        // Other project model types fall through without any check, so their sync always
        // continues.
        if (projectModel instanceof OhosProjectModel) {
            OhosProjectModel ohosProjectModel = (OhosProjectModel) projectModel;

            // only hvigor project
            if (!ProjectUtil.isHvigorProject(ohosProjectModel.getProjectPath())) {
                // not hvigor project, continue sync
                return;
            }

            // only check some api
            if (!CHECK_MIGRATION_API_RANGE.contains(String.valueOf(ohosProjectModel.getCompileSdkVersion()))) {
                // not match api range, continue sync
                return;
            }

            // if project or module need no migrate, continue sync
            if (!projectNeedMigration(ohosProjectModel) && !moduleNeedMigration(ohosProjectModel)) {
                // Reached when neither the root nor any module qualifies; returning lets the sync
                // go on unchanged.
                return;
            }

            // project need migrate, show notification and interrupt Sync
            notifyMigrationInfo(ohosProjectModel); ;
            LOGGER.warn("The project needs to be migrated, throw SyncInterruptException to interrupt Sync.");
            // The exception is the only signal that stops the sync; the notification raised just
            // before is what lets the user act on it.
            throw new SyncInterruptException();
        }
    }

    /**
     * The project counts as needing migration only by the state of its root directory, not its
     * modules.
     */
    private boolean projectNeedMigration(ProjectModel projectModel) {
        return needMigration(projectModel.getProjectPath());
    }

    /**
     * Returns true at the first module that needs migration, either at its root or in its cpp
     * directory; a null module list counts as no migration needed.
     */
    private boolean moduleNeedMigration(ProjectModel projectModel) {
        List<ModuleModel> moduleModelList = projectModel.getModuleModelList();
        if(moduleModelList == null) {
            LOGGER.warn("check module migration: moduleModelList is null");
            return false;
        }

        for (ModuleModel moduleModel : moduleModelList) {
            String modulePath = moduleModel.getModulePath();
            // Modules without a path are skipped rather than failing the whole check.
            if(StringUtil.isEmpty(modulePath)) {
                LOGGER.warn("check module migration: modulePath is empty");
                continue;
            }

            if(needMigration(modulePath)) {
                return true;
            }

            if (needMigrationInCppDir(modulePath)) {
                return true;
            }
        }
        return false;
    }

    private boolean needMigrationInCppDir(String modulePath) {
        return !NpmMigrationUtil.findMigrateDirsInCppDir(modulePath).isEmpty();
    }

    /**
     * Needs migration only when package.json exists as a regular file and oh-package.json5 does
     * not; for example a directory holding both files returns false, and one holding neither also
     * returns false.
     */
    private boolean needMigration(String rootPath) {
        Path packageJsonPath = Path.of(rootPath, "package.json");
        Path ohPackageJson5Path = Path.of(rootPath, "oh-package.json5");

        return Files.isRegularFile(packageJsonPath) && !Files.isRegularFile(ohPackageJson5Path);
    }

    /**
     * Shows an error-level notification carrying both migration actions, then brings the
     * Notifications tool window forward so the user sees it even though sync was stopped.
     */
    private void notifyMigrationInfo(OhosProjectModel projectModel){
        NotificationGroup group = NotificationGroupManager.getInstance().getNotificationGroup(PROJECT_MIGRATION_NOTIFICATION_GROUP_ID);

        Notification notification = group.createNotification(
                ProjectMgmtBundle.message("migrate.notification.title"),
                ProjectMgmtBundle.message("migrate.notification.text"),
                NotificationType.ERROR);

        notification.addAction(new AutoMigrateAction(projectModel));
        notification.addAction(new ManualMigrateAction());
        Project project = projectModel.getProject();
        notification.notify(project);

        // auto show notification window
        final ToolWindow notificationsWindow =
                ToolWindowManager.getInstance(project).getToolWindow("Notifications");
        // The tool window may be absent for this project, in which case only the balloon
        // notification appears.
        if (notificationsWindow != null) {
            // Showing a tool window is a UI operation, so it is routed to the event dispatch
            // thread.
            EdtThreadUtil.invokeLaterIfNeed(notificationsWindow::show);
        }
    }

    /**
     * Keeps the project model so the confirmation dialog can be built for the project that failed
     * the check.
     */
    private static class AutoMigrateAction extends NotificationAction {
        private final OhosProjectModel projectModel;

        public AutoMigrateAction(OhosProjectModel projectModel) {
            super(ProjectMgmtBundle.message("migrate.notification.action.autoMigrate"));
            this.projectModel = projectModel;
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
            boolean isClickOk = new ConfirmMigrationDialog(projectModel).showAndGet();
            // The notification is expired only after the user confirms; cancelling the dialog
            // leaves it in place so the action can be used again.
            if(isClickOk) {
                notification.expire();
            }
        }
    }

    private static class ManualMigrateAction extends NotificationAction {
        public ManualMigrateAction() {
            super(ProjectMgmtBundle.message("migrate.notification.action.manualMigrate"));
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
            // Opens the migration help page in the browser, resolved from a key through the help
            // URL service.
            BrowserUtil.browse(HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("project.npm.migrate.help.url"));
        }
    }
}
