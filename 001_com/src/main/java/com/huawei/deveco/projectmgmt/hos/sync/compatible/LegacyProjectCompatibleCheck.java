/*
 * Runs before a sync of a HOS project model and checks a legacy Gradle project against the IDE
 * version stored in its project cache and against its hap and decctest plugin versions.
 * checkStatus filters requests. detectProjectCompatible then either offers a full project
 * transition or checks the dependency versions, and writes the IDE version back to the cache. When
 * a problem is found, an error notification with actions is shown and SyncInterruptException is
 * thrown to stop the sync. Clicking a notification action later runs an updater built by
 * LegacyProjectCompatibleUpdaterFactory, and the dependency-version path also requests a new sync.
 */
package com.huawei.deveco.projectmgmt.hos.sync.compatible;

import com.huawei.deveco.common.config.ConfigManager;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtConfigBundle;
import com.huawei.deveco.projectmgmt.hos.sync.upgrade.CompatibleType;
import com.huawei.deveco.projectmgmt.hos.sync.upgrade.LegacyProjectCompatibleUpdaterFactory;
import com.huawei.deveco.projectmgmt.hos.sync.upgrade.updater.LegacyProjectCompatibleUpdater;
import com.huawei.deveco.projectmgmt.ohos.extensions.openproject.GradleProjectChecker;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.sync.compatible.ComparisonResult;
import com.huawei.deveco.projectmgmt.ohos.sync.compatible.DependencyChecker;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.exception.SyncInterruptException;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.PreSync;
import com.intellij.ide.BrowserUtil;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

/**
 * 旧工程兼容性检测：检查工程缓存中记录的ide版本以及hap、decc test的版本，必要时提示用户升级
 */
public class LegacyProjectCompatibleCheck implements PreSync {

    /**
     * Used only to warn when the help link for the transition notification is not a valid URL.
     */
    private static final Logger LOGGER = Logger.getInstance(LegacyProjectCompatibleCheck.class);

    /**
     * decc test版本号
     */
    public static final String LATEST_DECC_TEST_VERSION = ConfigManager.getConfigDecctestVersion();

    /**
     * hap版本号
     */
    public static final String LATEST_HAP_PLUGIN_VERSION = ConfigManager.getConfigHapVersion();

    /**
     * decc test版本检查使用的上界
     */
    private static final String UPPER_LIMIT_TEST_VERSION = "2.0.0.0";

    /**
     * 需要走工程转换的ide版本号前缀
     */
    private static final String BETA_3_IDE_VERSION_PRE = "DS";

    /**
     * 检查到HAP版本或decc test版本不合适的配置通知组名
     */
    private static final String CHECK_BUILD_VERSION_NOTIFICATION = "Check Build Version Notification";

    /**
     * Hyperlink description that the notification listener treats as a request to upgrade the hap
     * or decctest version.
     */
    private static final String UPDATE_VERSION = "updateVersion";

    /**
     * Hyperlink description that the notification listener treats as a request to check for an IDE
     * update.
     */
    private static final String UPDATE_IDE = "updateIde";

    /**
     * 需要更新的decc test版本
     */
    private static final String LOWEST_UPDATE_TEST_VERSION =
            HosProjectMgmtConfigBundle.getBundleConfig("lowest.update.test.version");

    /**
     * 需要更新的hap插件版本
     */
    private static final String LOWEST_UPDATE_HAP_VERSION =
            HosProjectMgmtConfigBundle.getBundleConfig("lowest.update.hap.version");

    /**
     * 需要走工程转换版本号补丁的hap插件版本
     */
    private static final Set<String> OLD_HAP_PLUGIN_VERSION_SET = Collections.unmodifiableSet(new HashSet<String>() {
        // The double-brace initializer makes an anonymous HashSet subclass, which is serializable
        // through HashSet, so it declares its own ID.
        private static final long serialVersionUID = 6678257235450763594L;

        {
            // Matching is by exact string equality with the project's hap version, so only these
            // four values count; nearby versions do not.
            add("2.0.0.6");
            add("2.0.0.7");
            add("2.4.0.1");
            add("2.4.1.4");
        }
    });

    /**
     * 需要走工程转换版本号补丁的ide版本
     */
    private static final Set<String> OLD_IDE_VERSION_SET = Collections.unmodifiableSet(new HashSet<String>() {
        private static final long serialVersionUID = 6678257235450763594L;

        {
            // Exact matches only; cached versions containing the beta prefix are caught separately
            // in detectProjectCompatible.
            add("2.0.8.203");
            add("2.0.8.210");
            add("2.0.10.201");
            add("2.0.12.201");
            add("2.1.0.201");
        }
    });

    /**
     * Non-HOS models are ignored. A project that is being created only has the IDE version written
     * to its cache and skips every check.
     */
    @Override
    public void checkStatus(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        if (!(projectModel instanceof HosProjectModel)) {
            return;
        }

        if (SyncRequest.CREATE_PROJECT.equals(syncRequest)) {
            LegacyProjectCompatibleUpdater.updateProjectCacheIdeVersion(projectModel.getProject());
            return;
        }

        detectProjectCompatible((HosProjectModel) projectModel);
    }

    /**
     * Reads the cached IDE version to choose a branch. With no cached version, a hap version in
     * OLD_HAP_PLUGIN_VERSION_SET leads to the transition notification. With a cached version in
     * OLD_IDE_VERSION_SET, or one containing the beta prefix, the transition notification is also
     * shown. Any other case goes to the dependency version check.
     */
    public void detectProjectCompatible(@NotNull HosProjectModel projectModel) {
        // The lookup passes false for refresh, so only files already known to the virtual file
        // system are found.
        VirtualFile rootFile = VfsUtil.findFile(Path.of(projectModel.getProjectPath()), false);
        if (!GradleProjectChecker.isLegacyGradleProject(rootFile, false)) {
            return;
        }

        Project myProject = projectModel.getProject();
        String userProjectCacheIdeVersion = LegacyProjectCompatibleUpdater.getProjectCacheIdeVersion(myProject);
        // An empty cached IDE version means no version has been written to this project's cache
        // yet.
        if (StringUtil.isEmpty(userProjectCacheIdeVersion)) {
            String hapVersion = projectModel.getHapVersion();

            // 当前加载工程是旧工程，且hap版本有需要更新兼容的情况，开始兼容性补丁流程
            if (OLD_HAP_PLUGIN_VERSION_SET.contains(hapVersion)) {
                showProjectTransitionUpdater(projectModel);
                LegacyProjectCompatibleUpdater.updateProjectCacheIdeVersion(projectModel.getProject());
                return;
            }

            // The hap version read above is passed on, so updateHapOrDeccTest does not read it
            // from the model a second time.
            updateHapOrDeccTest(projectModel, hapVersion);

            // 工程缓存中没有ide版本，记录当前ide版本
            LegacyProjectCompatibleUpdater.updateProjectCacheIdeVersion(projectModel.getProject());
            return;
        }

        if (OLD_IDE_VERSION_SET.contains(userProjectCacheIdeVersion) || userProjectCacheIdeVersion.contains(BETA_3_IDE_VERSION_PRE)) {
            showProjectTransitionUpdater(projectModel);
            LegacyProjectCompatibleUpdater.updateProjectCacheIdeVersion(projectModel.getProject());
            return;
        }

        // 工程缓存中的ide版本存在，直接判断是否需要更新hap&test
        updateHapOrDeccTest(projectModel, "");
        // Reached only when updateHapOrDeccTest found nothing to report, because a reported
        // problem throws before this line.
        LegacyProjectCompatibleUpdater.updateProjectCacheIdeVersion(projectModel.getProject());
    }

    /**
     * Builds a hap checker and, when a decctest version is present, a decctest checker.
     * HosProjectCompatibleCheckCalculator turns them into a message. A non-empty message becomes
     * an error notification whose listener handles the upgrade links, and the sync is then
     * aborted.
     */
    private void updateHapOrDeccTest(@NotNull HosProjectModel projectModel, @NotNull String hapVersion) {
        Project project = projectModel.getProject();
        if (project == null) {
            return;
        }

        List<DependencyChecker> checkers = new ArrayList<>();

        // An empty argument falls back to the model. The call from detectProjectCompatible passes
        // "" and so always uses projectModel.getHapVersion().
        String hap = StringUtil.isEmpty(hapVersion) ? projectModel.getHapVersion() : hapVersion;
        // The hap checker receives LATEST_HAP_PLUGIN_VERSION in both of the last two positions.
        // The decctest checker below receives UPPER_LIMIT_TEST_VERSION in the first of those
        // positions instead.
        DependencyChecker hapCheck = new GradleDependencyChecker("hap", hap, LOWEST_UPDATE_HAP_VERSION,
                LATEST_HAP_PLUGIN_VERSION, LATEST_HAP_PLUGIN_VERSION);
        checkers.add(hapCheck);

        // Stays null when the project has no decctest version, and getCompatibleType reads null as
        // a hap-only problem.
        DependencyChecker testCheck = null;
        String deccTest = projectModel.getDecctestVersion();
        if (StringUtil.isNotEmpty(deccTest)) {
            testCheck = new GradleDependencyChecker("decctest", deccTest, LOWEST_UPDATE_TEST_VERSION,
                    UPPER_LIMIT_TEST_VERSION, LATEST_DECC_TEST_VERSION);
            checkers.add(testCheck);
        }

        HosProjectCompatibleCheckCalculator calculator = new HosProjectCompatibleCheckCalculator();
        String notificationMessage = calculator.getResult(checkers);

        // An empty message means every checker passed, so the sync continues.
        if (StringUtil.isEmpty(notificationMessage)) {
            return;
        }
        // The compatible type is computed now and captured by the listener, so a later click
        // upgrades what was out of range at this sync.
        NotificationListener listener = getNotificationListener(projectModel, getCompatibleType(hapCheck, testCheck));

        Notification notification = getNotificationGroup()
                .createNotification(ProjectMgmtBundle.message("sync.check.Failed"), notificationMessage,
                        NotificationType.ERROR);
        notification.setListener(listener);
        notification.notify(project);

        // Looks up the tool window by its id. Showing it is deferred with invokeLater so it runs
        // on the application's UI thread, and it is skipped when the window does not exist.
        ToolWindow eventLogWindow =
                ToolWindowManager.getInstance(project).getToolWindow("Notifications");
        if (eventLogWindow != null) {
            ApplicationManager.getApplication().invokeLater(eventLogWindow::show);
        }

        // Stops the sync, which also keeps detectProjectCompatible from writing the IDE version to
        // the cache.
        throw new SyncInterruptException();
    }

    @NotNull
    private static CompatibleType getCompatibleType(DependencyChecker hapCheck, DependencyChecker testCheck) {
        if (null == testCheck) {
            return CompatibleType.ONLY_HAP;
        }
        if (ComparisonResult.NORMAL != hapCheck.getCode() && ComparisonResult.NORMAL != testCheck.getCode()) {
            return CompatibleType.HAP_AND_DECC_TEST;
        }
        if (ComparisonResult.NORMAL != hapCheck.getCode()) {
            return CompatibleType.ONLY_HAP;
        }
        return CompatibleType.ONLY_DECC_TEST;
    }

    @NotNull
    private NotificationListener getNotificationListener(@NotNull HosProjectModel projectModel, CompatibleType compatibleType) {
        return (notification, event) -> {
            String description = event.getDescription();
            if (isUpdateDependencyVersion(description)) {
                doUpdateDependencyVersion(projectModel, compatibleType);
            } else if (isUpdateIde(description)) {
                doUpdateIde();
            }
        };
    }

    private static boolean isUpdateIde(String description) {
        return UPDATE_IDE.equals(description);
    }

    private static boolean isUpdateDependencyVersion(String description) {
        return UPDATE_VERSION.equals(description);
    }

    /**
     * Runs the upgrade for the captured scope, reports completion in the same notification group,
     * and then requests a new sync with ACTIVE_TRIGGERING so the project is synced with the
     * updated versions.
     */
    private static void doUpdateDependencyVersion(@NotNull HosProjectModel projectModel, CompatibleType compatibleType) {
        LegacyProjectCompatibleUpdater updater = LegacyProjectCompatibleUpdaterFactory.creatUpdater(projectModel,
                compatibleType);
        updater.compatibleUpgrade();
        Notification updateDone = getNotificationGroup()
                .createNotification(ProjectMgmtBundle.message("sync.check.update.done"), NotificationType.INFORMATION);
        Project project = projectModel.getProject();
        updateDone.notify(project);

        OhosSyncInvoker.getInstance().doSync(project, SyncRequest.ACTIVE_TRIGGERING);
    }

    /**
     * All notifications in this class, errors and completion messages alike, use the group
     * registered under CHECK_BUILD_VERSION_NOTIFICATION.
     */
    private static NotificationGroup getNotificationGroup() {
        return NotificationGroupManager.getInstance().getNotificationGroup(CHECK_BUILD_VERSION_NOTIFICATION);
    }

    /**
     * Queued on the Swing event thread. A synthetic single-click MouseEvent on the root frame is
     * built to serve as the input event for running the "CheckForUpdate" action through
     * tryToExecute.
     */
    private void doUpdateIde() {
        SwingUtilities.invokeLater(() -> {
            ActionManager actionManager = ActionManager.getInstance();
            MouseEvent mouseClickedEvent =
                    new MouseEvent(JOptionPane.getRootFrame(), MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 0,
                            0, 1, false);
            actionManager.tryToExecute(actionManager.getAction("CheckForUpdate"), mouseClickedEvent, null, null, false);
        });
    }

    /**
     * Builds an updater for the whole project, shows its description in an error notification with
     * an update action and, when possible, a help action, and then aborts the sync
     * unconditionally.
     */
    private void showProjectTransitionUpdater(@NotNull ProjectModel projectModel) {
        LegacyProjectCompatibleUpdater updater = LegacyProjectCompatibleUpdaterFactory.creatUpdater(projectModel,
                CompatibleType.ALL_PROJECT_INFO);

        Notification notification =
                getNotificationGroup().createNotification(updater.getDescription(), NotificationType.ERROR);

        AnAction updateAction =
                new UpdateAction(HosProjectMgmtBundle.message("sync.check.project.transition.action.text"), updater, projectModel);
        notification.addAction(updateAction);

        // The help URL comes from a service by key. If it is malformed, only a warning is logged
        // and the notification is shown without the help action.
        try {
            URL helpUrl = new URL(HelpUrlPathServiceImpl.getInstance()
                    .getGrsUrlPath("ide.project.compatible.show.details.url"));
            AnAction helpAction = new HelpAction(HosProjectMgmtBundle.message("sync.check.project.transition.help"), helpUrl);
            notification.addAction(helpAction);
        } catch (MalformedURLException malformedURLException) {
            LOGGER.warn(malformedURLException.getMessage());
        }

        notification.notify(projectModel.getProject());
        throw new SyncInterruptException();
    }

    /**
     * Runs the updater that was created when the notification was built and then reports
     * completion. Unlike doUpdateDependencyVersion, it does not request a new sync.
     */
    private static class UpdateAction extends AnAction {
        private final LegacyProjectCompatibleUpdater updater;

        private final ProjectModel projectModel;

        public UpdateAction(String text, LegacyProjectCompatibleUpdater updater, ProjectModel projectModel) {
            super(text);
            this.updater = updater;
            this.projectModel = projectModel;
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent event) {
            updater.compatibleUpgrade();

            Notification updateDone =
                    getNotificationGroup().createNotification(ProjectMgmtBundle.message("sync.check.update.done"), NotificationType.INFORMATION);
            updateDone.notify(projectModel.getProject());
        }
    }

    /**
     * Opens the help URL, which was checked when the notification was built, in the system
     * browser.
     */
    private static class HelpAction extends AnAction {
        private final URL helpUrl;

        public HelpAction(String text, URL helpUrl) {
            super(text);
            this.helpUrl = helpUrl;
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent event) {
            BrowserUtil.browse(helpUrl);
        }
    }
}
