/*
 * Keeps the project's local properties file in step with the IDE's settings for the SDK directory,
 * the Node.js directory and the npm config file before a sync. checkStatus skips project creation,
 * non-matching models and projects that do not use this SDK. If the properties file is missing, it
 * is created from the IDE values that pass validation. Otherwise the three check methods compare
 * each stored path with the IDE value and resolve differences, mostly by showing a dialog on the
 * event dispatch thread and rewriting the property. An IOException from reading or committing is
 * only logged.
 */
package com.huawei.deveco.projectmgmt.ohos.sync;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.setting.LocalProperties;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonNpmUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.PreSync;
import com.huawei.deveco.sdkmanager.ohos.idea.util.OhPropertyUtil;
import com.huawei.deveco.sdkmanager.ohos.idea.util.OhSdkUtil;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Optional;

import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;

/**
 * 同步前置校验，校验工具的ohos sdk设置是否和项目的保持一致
 *
 */
public class LocalPropertiesCheck implements PreSync
{
    private static final Logger LOG = Logger.getInstance(LocalPropertiesCheck.class);
    /**
     * Looked up by this ID in NotificationGroupManager, so it must equal the ID of a registered
     * notification group.
     */
    private static final String CHECK_SDK_NOTIFICATION = "Check OpenHarmony Sdk Notification";

    /**
     * Action ID run when the user clicks a link in the SDK error notification.
     */
    private static final String OHOS_SDK_MANAGER_ACTION = "OpenHarmony.Sdk";

    @Override
    public void checkStatus(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        // Only project creation is skipped; opening and every other request go through the checks.
        if (syncRequest == SyncRequest.CREATE_PROJECT) {
            return;
        }

        if (!(projectModel instanceof OhosProjectModel)) {
            LOG.warn("projectModel is not instanceof OhosProjectModel");
            return;
        }

        if (!CommonProjectUtil.shouldUseOhosSdk(projectModel)) {
            return;
        }

        Project project = projectModel.getProject();
        if (project == null) {
            LOG.warn("project is null");
            return;
        }
        try {
            LocalProperties localProperties = new LocalProperties(project);
            // A missing file is treated as first use: it is populated from the IDE and the
            // comparison step is skipped, so no dialogs appear in that case.
            if (!localProperties.getPropertiesFilePath().toFile().isFile()) {
                createLocalPropertiesForProject(localProperties);
                return;
            }
            checkLocalPropertiesForProject(localProperties, project);
        } catch (IOException e) {
            LOG.warn(e.getMessage());
        }
    }

    /**
     * Each key is written only when its IDE value is valid, so a machine without a valid Node.js
     * path gets a file without nodejs.dir; paths are stored with forward slashes.
     */
    private void createLocalPropertiesForProject(LocalProperties localProperties) throws IOException {
        // sdk
        String sdkPathSrc = OhPropertyUtil.getIdeOhSdkLocation();
        if (OhSdkUtil.hasOhValidSdk(sdkPathSrc)) {
            localProperties.setProperty("sdk.dir",
                    FileUtil.toSystemIndependentName(sdkPathSrc));
        }
        // nodejs
        String nodeJs = CommonNpmUtil.getNodeJsPath();
        if (CommonNpmUtil.isValidNodeJSPath(nodeJs)) {
            localProperties.setProperty("nodejs.dir", FileUtil.toSystemIndependentName(nodeJs));
        }
        // npm.config
        String npmConfig = CommonNpmUtil.getNpmConfigFilePath();
        if (CommonNpmUtil.isValidNpmConfigFilePath(npmConfig)) {
            localProperties.setProperty("npm.config.dir",
                    FileUtil.toSystemIndependentName(npmConfig));
        }
        localProperties.commitChanges();
    }

    private void checkLocalPropertiesForProject(LocalProperties localProperties, Project project) throws IOException {
        // sdk
        checkOhosSdk(localProperties, project);
        // nodejs
        checkNodeJs(localProperties, project);
        // npm.config
        checkNpmConfigPath(localProperties, project);
        // Runs after all three checks, including the property changes made inside their
        // invokeAndWait blocks, which have finished by the time control returns here.
        localProperties.commitChanges();
    }

    /**
     * check ohos sdk
     *
     * @param localProperties localProperties
     * @param project project
     */
    public static void checkOhosSdk(LocalProperties localProperties, Project project) {
        // An empty IDE SDK location cannot be compared or copied, so an error notification whose
        // link opens the SDK manager action is shown and sdk.dir is left as it is.
        String ideSdkPath = OhPropertyUtil.getIdeOhSdkLocation();
        if (StringUtil.isEmpty(ideSdkPath)) {
            notifyError(ProjectMgmtBundle.message("sdk.sync.path.invalid"), project);
            return;
        }

        Optional<String> currentProjectSdkPathOptional = localProperties.getProperty(
                "sdk.dir");
        // No sdk.dir yet: it is filled silently from the IDE location, with no validity check on
        // this path.
        if (currentProjectSdkPathOptional.isEmpty()) {
            localProperties.setProperty("sdk.dir",
                    FileUtil.toSystemIndependentName(ideSdkPath));
            return;
        }

        String currentProjectSdkPath = currentProjectSdkPathOptional.get();
        // The two locations are compared as file paths rather than raw strings.
        if (FileUtil.filesEqual(Paths.get(ideSdkPath).toFile(), Paths.get(currentProjectSdkPath).toFile())) {
            return;
        }

        // On a mismatch the IDE location wins: the user is only informed by an error dialog, then
        // sdk.dir is overwritten; invokeAndWait blocks the calling thread until the dialog is
        // closed.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            String format = String.format(Locale.ROOT,
                    ProjectMgmtBundle.message("sdk.different.dialog.msg"),
                    FileUtil.toSystemIndependentName(ideSdkPath));
            Messages.showErrorDialog(project, format, ProjectMgmtBundle.message("sdk.sync.check.dialog.title"));
            localProperties.setProperty("sdk.dir", FileUtil.toSystemIndependentName(ideSdkPath));
        });
    }

    private static void notifyError(@NotNull String content, @NotNull Project project) {
        Notification notification = NotificationGroupManager.getInstance()
                .getNotificationGroup(CHECK_SDK_NOTIFICATION)
                .createNotification(ProjectMgmtBundle.message("sdk.sync.check.dialog.title"), content,
                        NotificationType.ERROR);
        // Any hyperlink in the notification content runs the SDK manager action; if that action ID
        // is not registered, the click does nothing.
        notification.setListener(new NotificationListener.Adapter() {
            @Override
            protected void hyperlinkActivated(@NotNull Notification notification, @NotNull HyperlinkEvent event) {
                AnAction action = ActionManager.getInstance().getAction(OHOS_SDK_MANAGER_ACTION);
                if (action != null) {
                    action.actionPerformed(ActionUtil.createEmptyEvent());
                }
            }
        });
        notification.notify(project);
    }

    /**
     * check nodejs
     *
     * @param localProperties localProperties
     * @param project project
     */
    public static void checkNodeJs(LocalProperties localProperties, Project project) {
        // There are four outcomes. A missing property gets the IDE value if that value is valid.
        // An invalid stored path is reported and replaced. Equal paths are left alone. Differing
        // valid paths let the user choose which side wins.
        String ideNodeJS = CommonNpmUtil.getNodeJsPath();
        Optional<String> currentProjectNodeJSOptional = localProperties.getProperty(
                "nodejs.dir");
        // the path is empty
        if (currentProjectNodeJSOptional.isEmpty()) {
            // The IDE value is written only when it passes the check that later syncs apply to it.
            if (CommonNpmUtil.isValidNodeJSPath(ideNodeJS)) {
                localProperties.setProperty("nodejs.dir", FileUtil.toSystemIndependentName(ideNodeJS));
            }
            return;
        }

        String currentProjectNodeJS = currentProjectNodeJSOptional.get();
        // the path is invalid
        if (!CommonNpmUtil.isValidNodeJSPath(currentProjectNodeJS)) {
            // An invalid stored path is replaced by the IDE path after an error dialog that names
            // both paths.
            ApplicationManager.getApplication().invokeAndWait(() -> {
                String error = ProjectMgmtBundle.message(
                        "nodejs.check.path.error", FileUtil.toSystemIndependentName(currentProjectNodeJS));
                String format = ProjectMgmtBundle.message("nodejs.instead.promt.description", error,
                        FileUtil.toSystemIndependentName(ideNodeJS));
                Messages.showErrorDialog(project, format, ProjectMgmtBundle.message("nodejs.sync.check.dialog.title"));
                localProperties.setProperty("nodejs.dir",
                        FileUtil.toSystemIndependentName(ideNodeJS));
            });
            return;
        }

        // the path is same
        if (FileUtil.filesEqual(Paths.get(ideNodeJS).toFile(), Paths.get(currentProjectNodeJS).toFile())) {
            return;
        }

        // When both paths are valid but differ, the user chooses. OK copies the IDE path into the
        // project. Any other result keeps the project path and also writes it back as the IDE
        // Node.js setting, so both sides agree after either choice.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            String msg = String.format(Locale.ENGLISH, ProjectMgmtBundle.message("nodejs.different.dialog.msg"),
                    FileUtil.toSystemIndependentName(ideNodeJS), FileUtil.toSystemIndependentName(currentProjectNodeJS));
            int isOk = Messages.showOkCancelDialog(project, msg,
                ProjectMgmtBundle.message("nodejs.sync.check.dialog.title"),
                ProjectMgmtBundle.message("nodejs.sync.dialog.yes.text"),
                ProjectMgmtBundle.message("nodejs.sync.dialog.no.text"), null);

            if (isOk == Messages.OK) {
                localProperties.setProperty("nodejs.dir", FileUtil.toSystemIndependentName(ideNodeJS));
            } else {
                // Setting the same value again stores it with forward slashes; the IDE setting
                // update runs inside a write action.
                String propertyValue = FileUtil.toSystemIndependentName(currentProjectNodeJS);
                localProperties.setProperty("nodejs.dir", propertyValue);
                ApplicationManager.getApplication().
                        runWriteAction((Runnable) () -> CommonNpmUtil.setIdeNodeJsPath(propertyValue));
            }
        });
    }

    /**
     * check npm config path if exist
     *
     * @param localProperties localProperties
     * @param project project
     */
    public static void checkNpmConfigPath(LocalProperties localProperties, Project project) {
        String ideNpmConfigPath = CommonNpmUtil.getNpmConfigFilePath();
        // This flag decides below whether a differing project value is corrected toward the IDE
        // path or removed from the project file.
        boolean isOverrideNpmUserConfig = CommonNpmUtil.isOverrideNpmUserConfig();
        // Overriding npm.userconfig is enabled but no valid path is set, so nothing to do.
        if (!CommonNpmUtil.isValidNpmConfigFilePath(ideNpmConfigPath)
            && isOverrideNpmUserConfig) {
            return;
        }
        Optional<String> currentProjectNpmConfigPathOptional = localProperties.getProperty(
                "npm.config.dir");
        // the path is empty
        if (currentProjectNpmConfigPathOptional.isEmpty()) {
            // With overriding off, a missing npm.config.dir is left missing. With it on, the IDE
            // path is copied, and that path is already known to be valid because the guard above
            // returns when it is invalid and overriding is on.
            if (isOverrideNpmUserConfig) {
                localProperties.setProperty("npm.config.dir",
                        FileUtil.toSystemIndependentName(ideNpmConfigPath));
            }
            return;
        }

        String currentProjectNpmConfigPath = currentProjectNpmConfigPathOptional.get();
        // the path is invalid
        if (!CommonNpmUtil.isValidNpmConfigFilePath(currentProjectNpmConfigPath)) {
            // An invalid stored path is replaced by the IDE path after an error dialog, whatever
            // the override setting.
            ApplicationManager.getApplication().invokeAndWait(() -> {
                String error = ProjectMgmtBundle.message("npm.cfg.check.path.error",
                        FileUtil.toSystemIndependentName(currentProjectNpmConfigPath));
                String format = ProjectMgmtBundle.message("npm.cfg.instead.promt.description", error,
                        FileUtil.toSystemIndependentName(ideNpmConfigPath));
                Messages.showErrorDialog(project, format,
                        ProjectMgmtBundle.message("npm.cfg.sync.check.dialog.title"));
                localProperties.setProperty("npm.config.dir",
                        FileUtil.toSystemIndependentName(ideNpmConfigPath));
            });
            return;
        }

        // the path is same
        if (FileUtil.filesEqual(Paths.get(ideNpmConfigPath).toFile(),
            Paths.get(currentProjectNpmConfigPath).toFile())) {
            return;
        }

        // With overriding off, a stored path equal to the default npm config file is accepted as
        // is; any other differing path falls through to removal below.
        if (FileUtil.filesEqual(Paths.get(CommonNpmUtil.getDefaultNpmConfigFilePath()).toFile(),
            Paths.get(currentProjectNpmConfigPath).toFile()) && !isOverrideNpmUserConfig) {
            return;
        }

        // For the remaining differences, overriding on replaces the project value with the IDE
        // path, and overriding off removes the key from the project file. Both branches first show
        // an error dialog and block until it is closed.
        if (isOverrideNpmUserConfig) {
            ApplicationManager.getApplication().invokeAndWait(() -> {
                Messages.showErrorDialog(project, ProjectMgmtBundle.message("npm.config.modify.msg"),
                        ProjectMgmtBundle.message("npm.config.error.dialog.title"));
                localProperties.setProperty("npm.config.dir",
                        FileUtil.toSystemIndependentName(ideNpmConfigPath));
            });
        } else {
            ApplicationManager.getApplication().invokeAndWait(() -> {
                Messages.showErrorDialog(project, ProjectMgmtBundle.message("npm.config.remove.msg"),
                        ProjectMgmtBundle.message("npm.config.error.dialog.title"));
                localProperties.removeProperty("npm.config.dir");
            });
        }
    }
}
