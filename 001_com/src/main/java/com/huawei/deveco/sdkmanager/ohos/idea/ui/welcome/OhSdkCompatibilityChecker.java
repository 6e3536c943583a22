/*
 * Detects incompatible components in the SDK location saved in the IDE properties and, if any are
 * found, posts an information notification with an action that opens the SDK settings. The boolean
 * from checkSdkCompatibility lets each caller decide whether to go on to an update check. The
 * notice goes to every open project, or once with no project when none is open. Its action hands
 * the group id to NotificationManager for expiry and opens the SDK settings dialog on its second
 * tab.
 */
package com.huawei.deveco.sdkmanager.ohos.idea.ui.welcome;

import com.huawei.deveco.sdkmanager.idea.ui.SdkConfigProvider;
import com.huawei.deveco.sdkmanager.idea.ui.SdkConfigurable;
import com.huawei.deveco.sdkmanager.idea.ui.progress.StudioProgress;
import com.huawei.deveco.sdkmanager.idea.ui.util.NotificationManager;
import com.huawei.deveco.sdkmanager.ohos.core.loader.OhLocalComponentLoader;
import com.huawei.deveco.sdkmanager.ohos.idea.bundle.OhSdkIdeaBundle;
import com.huawei.deveco.sdkmanager.ohos.idea.util.OhPropertyUtil;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.options.ex.ConfigurableExtensionPointUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.text.StringUtil;

import org.bouncycastle.util.Arrays;

/**
 * OpenHarmony SDK compatibility checker
 */
public class OhSdkCompatibilityChecker {
    /**
     * Looked up by this exact name in NotificationGroupManager each time a notification is posted.
     */
    private static final String NOTIFICATION_GROUP_NAME = "OpenHarmony SDK Compatibility Check";

    /**
     * Retrieves the {@link OhSdkCompatibilityChecker} instance.
     *
     * @return SDK compatibility checker
     */
    public static OhSdkCompatibilityChecker getInstance() {
        // One shared instance per application, supplied by the platform service container.
        return ApplicationManager.getApplication()
            .getService(OhSdkCompatibilityChecker.class);
    }

    /**
     * Check whether the SDK is compatible.
     *
     * @return If there is an incompatible SDk, return true. Otherwise, return false.
     */
    public boolean checkSdkCompatibility() {
        String sdkLocation = getValidSdkLocation();
        // With no SDK configured there is nothing to check, so false is returned and callers still
        // run their update check.
        if (StringUtil.isEmpty(sdkLocation)) {
            return false;
        }
        // The loader is asked about incompatible components only after load() has run on this
        // location; the order matters because the check reports on what was loaded.
        OhLocalComponentLoader localLoader = new OhLocalComponentLoader(sdkLocation, new StudioProgress());
        localLoader.load();
        // Check whether there are incompatible SDKs.
        if (localLoader.hasIncompatibleComponents()) {
            showNotification();
            // True tells the caller an incompatibility notice was already shown, so it skips the
            // update check.
            return true;
        }
        return false;
    }

    private void showNotification() {
        NotificationGroup notificationGroup = getNotificationGroup();
        // If no project is open, notify once with a null project.
        Project[] openProjects = ProjectManager.getInstance().getOpenProjects();
        // Example: with two open projects two notifications are posted; with none, the one-element
        // array holding null yields a single notification without a project.
        Project[] openProjectsOrNull = openProjects.length == 0 ? new Project[]{null} : openProjects;
        for (Project project : openProjectsOrNull) {
            notifyProject(project, notificationGroup);
        }
    }

    private void notifyProject(Project project, NotificationGroup notificationGroup) {
        // When clicked, the action passes this notification's group id to NotificationManager for
        // expiry, then opens the SDK settings.
        NotificationAction fixAction =
            NotificationAction.create(OhSdkIdeaBundle.message("oh.compatible.link.text"),
                (actionEvent, notification) -> {
                NotificationManager.getInstance().expireNotificationByGroup(notification.getGroupId());
                showIncompatibleTask();
            });
        Notification notification = notificationGroup.createNotification(OhSdkIdeaBundle.message("oh.compatible.notification.title"),
            OhSdkIdeaBundle.message("oh.compatible.notification.before.text"), NotificationType.INFORMATION);
        notification.addAction(fixAction);
        // project is null here when showNotification found no open project.
        NotificationManager.getInstance().notifyProject(notification, project);
    }

    private String getValidSdkLocation() {
        // Returns the stored location only when it is non-empty; an empty string becomes null,
        // which checkSdkCompatibility treats the same as unset.
        String sdkLocation = OhPropertyUtil.getIdeOhSdkLocation();
        if (StringUtil.isNotEmpty(sdkLocation)) {
            return sdkLocation;
        }

        return null;
    }

    private NotificationGroup getNotificationGroup() {
        return NotificationGroupManager.getInstance()
            .getNotificationGroup(NOTIFICATION_GROUP_NAME);
    }

    private void showIncompatibleTask() {
        Project[] openProjects = ProjectManager.getInstance().getOpenProjects();
        Project project;
        // The settings dialog is given a project: the default project when none is open, otherwise
        // the first of the open ones.
        if (Arrays.isNullOrEmpty(openProjects)) {
            // Return DefaultProject when no open projects.
            project = ProjectManager.getInstance().getDefaultProject();
        } else {
            project = openProjects[0];
        }
        Configurable configurable =
            ConfigurableExtensionPointUtil.createApplicationConfigurableForProvider(SdkConfigProvider.class);
        // If no configurable comes back for SdkConfigProvider, nothing is shown.
        if (configurable != null) {
            // The dialog is opened by the configurable's class, and the callback selects tab index
            // 1 only when the instance is an SdkConfigurable.
            ShowSettingsUtil.getInstance()
                .showSettingsDialog(project, configurable.getClass(),
                    ohosSdkConfigurable -> {
                        // Open the settings on the second tab.
                        if (ohosSdkConfigurable instanceof SdkConfigurable) {
                            ((SdkConfigurable) ohosSdkConfigurable)
                                .setDefaultTabIndex(1);
                        }
                    });
        }
    }
}
