/*
 * Pre-sync check that makes sure the project's local properties file has SDK, Node.js and npm
 * settings before a sync runs. checkStatus skips project creation, and skips projects that neither
 * use the HarmonyOS SDK nor are standard projects. Otherwise it either writes a new file or checks
 * the existing one. The check of an existing file runs the SDK, Node.js path, Node version and npm
 * config steps in that order on one LocalProperties instance and commits once at the end, so
 * changes made by those steps are only saved by that commit. Problems are reported through
 * notifications, a modal dialog, or warning logs for I/O failures.
 */
package com.huawei.deveco.projectmgmt.hos.sync;

import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.setting.LocalProperties;
import com.huawei.deveco.projectmgmt.ohos.setting.nodejs.util.NodeConfigUtil;
import com.huawei.deveco.projectmgmt.ohos.sync.LocalPropertiesCheck;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonNpmUtil;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.PreSync;
import com.huawei.deveco.sdkmanager.hos.idea.util.SdkUtil;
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
import com.intellij.openapi.util.SystemInfoRt;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import javax.swing.event.HyperlinkEvent;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;

/**
 * HosLocalPropertiesCheck
 */
public class HosLocalPropertiesCheck implements PreSync {
    private static final Logger LOGGER = Logger.getInstance(HosLocalPropertiesCheck.class);
    public static final String HWSDK_DIR = "hwsdk.dir";
    private static final String CHECK_SDK_NOTIFICATION = "Check HarmonyOS Sdk Notification";
    private static final String CHECK_NODE_NOTIFICATION = "Check Node Version Notification";
    private static final String HOS_SDK_MANAGER_ACTION = "HarmonyOS.Sdk";

    @Override
    public void checkStatus(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        // Syncs triggered by project creation do not need this check.
        if (SyncRequest.CREATE_PROJECT == syncRequest) {
            return;
        }

        // Only projects that use the HarmonyOS SDK or are standard projects continue;
        // isStandardProject is true only for a HosProjectModel that supports the system standard.
        if (!HosCommonProjectUtil.shouldUseHosSdk(projectModel)
            && !isStandardProject(projectModel)) {
            return;
        }

        Project project = projectModel.getProject();
        if (project == null) {
            LOGGER.warn("project is null");
            return;
        }

        // A missing file is created from scratch and the check is skipped; an existing file is
        // checked. I/O failures while reading or committing are logged as warnings and do not stop
        // the sync.
        try {
            LocalProperties localProperties = new LocalProperties(project);
            if (!localProperties.getPropertiesFilePath().toFile().isFile()) {
                createLocalPropertiesForProject(localProperties, projectModel);
                return;
            }
            checkLocalPropertiesForProject(localProperties, projectModel);
        } catch (IOException ioException) {
            LOGGER.warn(ioException.getMessage());
        }
    }

    private void createLocalPropertiesForProject(LocalProperties localProperties, ProjectModel projectModel)
        throws IOException {
        // A new file is filled from IDE-wide settings, and each property is written only when its
        // source value passes validation, so an invalid Node.js path leaves nodejs.dir out instead
        // of writing a bad entry.
        String nodeJs = CommonNpmUtil.getNodeJsPath();
        if (CommonNpmUtil.isValidNodeJSPath(nodeJs)) {
            localProperties.setProperty("nodejs.dir", FileUtil.toSystemIndependentName(nodeJs));
        }

        String npmConfig = CommonNpmUtil.getNpmConfigFilePath();
        // npm.config.dir needs both a valid config path and the setting that allows overriding the
        // npm user config.
        if (CommonNpmUtil.isValidNpmConfigFilePath(npmConfig) && CommonNpmUtil.isOverrideNpmUserConfig()) {
            localProperties
                .setProperty("npm.config.dir", FileUtil.toSystemIndependentName(npmConfig));
        }

        // 如果是标准化工程，则不设置hwsdk.dir
        String hosSdkPathSrc = SdkUtil.getSdkLocation();
        // At most one SDK entry is written: a non-standard project gets hwsdk.dir from the
        // HarmonyOS SDK location, and a standard project gets sdk.dir from the OpenHarmony SDK
        // path when one is configured.
        if (!isStandardProject(projectModel) && SdkUtil.hasValidSdk(hosSdkPathSrc)) {
            localProperties.setProperty(HWSDK_DIR, FileUtil.toSystemIndependentName(hosSdkPathSrc));
        }

        // 标准化工程，设置sdk.dir
        Optional<String> ohSdkPath = OhSdkUtil.getOhSdkPath();
        if (isStandardProject(projectModel) && ohSdkPath.isPresent()) {
            localProperties.setProperty("sdk.dir",
                    FileUtil.toSystemIndependentName(ohSdkPath.get()));
        }
        // None of the properties set above reach the file until this commit.
        localProperties.commitChanges();
    }

    private void checkLocalPropertiesForProject(LocalProperties localProperties, ProjectModel projectModel)
        throws IOException {
        // The single commit at the end saves whatever the SDK, Node.js path and npm steps changed;
        // checkNodeVersion only warns and does not touch the properties.
        checkSdk(localProperties, projectModel);
        LocalPropertiesCheck.checkNodeJs(localProperties, projectModel.getProject());
        checkNodeVersion(projectModel);
        LocalPropertiesCheck.checkNpmConfigPath(localProperties, projectModel.getProject());
        localProperties.commitChanges();
    }

    // compileSdkVersion为7且使用ets的工程，node版本不是v14时提示用户
    private void checkNodeVersion(ProjectModel projectModel) {
        // Example: a project with compileSdkVersion 7 and one ets module whose node -v prints
        // "v16.20.0" gets a warning. The same project with "v14.19.1", or any project with
        // compileSdkVersion 8, gets nothing.
        if (projectModel.getCompileSdkVersion() != 7) {
            return;
        }

        List<ModuleModel> moduleModelList = projectModel.getModuleModelList();
        if (CollectionUtils.isEmpty(moduleModelList)) {
            return;
        }

        boolean isUseEts = moduleModelList.stream().anyMatch(item -> "ets".equals(item.getLanguage()));
        if (!isUseEts) {
            return;
        }

        String nodeHome = CommonNpmUtil.getNodeJsPath();
        // Runs node, or node.exe on Windows, from the configured Node.js home with -v; an empty
        // result is treated as a mismatch as well.
        String nodeVersion = NodeConfigUtil.getNodeCommand(new File(nodeHome),
            SystemInfoRt.isWindows ? "node.exe" : "node", "-v");
        if (StringUtil.isEmpty(nodeVersion) || !nodeVersion.startsWith("v14")) {
            Notification notification = NotificationGroupManager.getInstance()
                .getNotificationGroup(CHECK_NODE_NOTIFICATION)
                .createNotification(ProjectMgmtBundle.message("nodejs.sync.check.dialog.title"),
                    HosProjectMgmtBundle.message("sync.check.node.version"), NotificationType.WARNING);
            Project project = projectModel.getProject();
            notification.notify(project);
            // After the warning is posted, the Notifications tool window is shown later on the UI
            // thread so the user sees it; if that window is absent, nothing more happens.
            ToolWindow eventLogWindow = ToolWindowManager.getInstance(project).getToolWindow("Notifications");
            if (eventLogWindow != null) {
                ApplicationManager.getApplication().invokeLater(eventLogWindow::show);
            }
        }
    }

    private void checkSdk(LocalProperties localProperties, ProjectModel projectModel) {
        // Standard projects are checked against the OpenHarmony SDK by the shared check, and every
        // other project goes through checkHosSdk.
        if (isStandardProject(projectModel)) {
            LocalPropertiesCheck.checkOhosSdk(localProperties, projectModel.getProject());
            return;
        }

        checkHosSdk(localProperties, projectModel);
    }

    /**
     * 是否是标准化工程，只有hos工程才会已标准化
     * @param projectModel 工程信息
     * @return 是否支持标准化
     *
     */
    private static boolean isStandardProject(ProjectModel projectModel) {
        return projectModel instanceof HosProjectModel
            && ((HosProjectModel) projectModel).isSupportSystemStandard();
    }

    /**
     * checkHosSdk
     *
     * @param localProperties local properties
     * @param projectModel project model
     *
     */
    private void checkHosSdk(LocalProperties localProperties, ProjectModel projectModel) {
        // The IDE configuration decides the HarmonyOS SDK location. When it is empty, an error
        // notification whose link opens the SDK manager is shown and the properties are left
        // unchanged.
        String ideHosSdkLocation = SdkUtil.getSdkLocationFromCfg();
        if (StringUtil.isEmpty(ideHosSdkLocation)) {
            notifyError(HosProjectMgmtBundle.message("hos.sdk.sync.path.invalid"), projectModel.getProject());
            return;
        }

        Optional<String> hosSdkPathOptional = localProperties.getProperty(HWSDK_DIR);
        // An absent hwsdk.dir is filled in with the IDE location without asking the user.
        if (hosSdkPathOptional.isEmpty()) {
            localProperties.setProperty(HWSDK_DIR, FileUtil.toSystemIndependentName(ideHosSdkLocation));
            return;
        }

        String currentProjectSdkPath = hosSdkPathOptional.get();
        // Matching locations need no change.
        if (FileUtil.filesEqual(Paths.get(ideHosSdkLocation).toFile(),
                Paths.get(currentProjectSdkPath).toFile())) {
            return;
        }

        // On a mismatch the user sees a modal error dialog and then hwsdk.dir is overwritten with
        // the IDE location. invokeAndWait runs this on the UI thread and waits for it, so the new
        // value is set before the caller commits.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            // The bundle message is used as a format pattern that receives the IDE SDK path.
            String format = String.format(Locale.ROOT,
                    ProjectMgmtBundle.message("sdk.different.dialog.msg"),
                    FileUtil.toSystemIndependentName(ideHosSdkLocation));
            Messages.showErrorDialog(projectModel.getProject(),
                    format, HosProjectMgmtBundle.message("hos.sdk.sync.check.dialog.title"));
            localProperties.setProperty(HWSDK_DIR, FileUtil.toSystemIndependentName(ideHosSdkLocation));
        });
    }

    private static void notifyError(@NotNull String content, @NotNull Project project) {
        Notification notification = NotificationGroupManager.getInstance()
            .getNotificationGroup(CHECK_SDK_NOTIFICATION)
            .createNotification(HosProjectMgmtBundle.message("hos.sdk.sync.check.dialog.title"), content,
                NotificationType.ERROR);
        // Clicking a link in the notification looks up the HarmonyOS SDK manager action and runs
        // it with an empty event; if that action is not registered, the click does nothing.
        notification.setListener(new NotificationListener.Adapter() {
            @Override
            protected void hyperlinkActivated(@NotNull Notification notification, @NotNull HyperlinkEvent event) {
                AnAction action = ActionManager.getInstance().getAction(HOS_SDK_MANAGER_ACTION);
                if (action != null) {
                    action.actionPerformed(ActionUtil.createEmptyEvent());
                }
            }
        });
        notification.notify(project);
    }
}
