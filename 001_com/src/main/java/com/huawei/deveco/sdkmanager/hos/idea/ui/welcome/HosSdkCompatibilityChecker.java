/*
 * Checks the configured SDK directory for incompatible components and, if any are found, posts a
 * notification with a link that opens the SDK settings page. Two loaders, LocalComponentLoader and
 * UniOhLocalComponentLoader, read the same directory, and the SDK counts as incompatible if either
 * one reports it. checkSdkCompatibility returns true only after a notification has been posted,
 * and the welcome listener uses this to skip its update check. A notification goes to each open
 * project, or to a null project when none is open.
 */
package com.huawei.deveco.sdkmanager.hos.idea.ui.welcome;

import com.huawei.deveco.sdkmanager.hos.core.loader.LocalComponentLoader;
import com.huawei.deveco.sdkmanager.hos.core.loader.UniOhLocalComponentLoader;
import com.huawei.deveco.sdkmanager.hos.idea.bundle.HosSdkIdeaBundle;
import com.huawei.deveco.sdkmanager.hos.idea.util.SdkUtil;
import com.huawei.deveco.sdkmanager.idea.ui.SdkConfigProvider;
import com.huawei.deveco.sdkmanager.idea.ui.progress.StudioProgress;
import com.huawei.deveco.sdkmanager.idea.ui.util.NotificationManager;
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

public class HosSdkCompatibilityChecker {
    /**
     * The notification group is looked up by this exact name each time a notification is shown.
     */
    private static final String NOTIFICATION_GROUP_NAME = "HarmonyOS SDK Compatibility Check";

    public static HosSdkCompatibilityChecker getInstance() {
        // Returns the application-level service instance from the platform's service container.
        return ApplicationManager.getApplication().getService(HosSdkCompatibilityChecker.class);
    }

    public boolean checkSdkCompatibility() {
        String sdkLocation = getValidSdkLocation();
        // When no location is configured, nothing is loaded and the result is false, so a missing
        // configuration is treated as compatible.
        if (sdkLocation == null) {
            // 未获得有效的sdk目录
            return false;
        }

        // Each loader gets its own StudioProgress and both read the same sdkLocation.
        LocalComponentLoader localLoader = new LocalComponentLoader(sdkLocation, new StudioProgress());
        localLoader.load();

        UniOhLocalComponentLoader uniLocalLoader = new UniOhLocalComponentLoader(sdkLocation, new StudioProgress());
        uniLocalLoader.load();

        // Both loaders are already loaded here, but if the first reports incompatibility the
        // second is not asked.
        boolean hasIncompatibleComponents = localLoader.hasIncompatibleComponents() || uniLocalLoader.hasIncompatibleComponents();
        if (!hasIncompatibleComponents) {
            return false;
        }

        showNotification();

        return true;
    }

    private void showNotification() {
        NotificationGroup notificationGroup = getNotificationGroup();
        Project[] openProjects = ProjectManager.getInstance().getOpenProjects();
        // 在welcomeScreenDisplayed触发时，未打开Project
        if (openProjects.length == 0) {
            // A one-element array holding null makes the loop below send a single notification
            // with no project. For example, zero open projects give one notification and three
            // open projects give three.
            openProjects = new Project[] { null };
        }
        for (Project project : openProjects) {
            notifyProject(project, notificationGroup);
        }
    }

    private void notifyProject(Project project, NotificationGroup notificationGroup) {
        Notification notification = notificationGroup.createNotification(
                HosSdkIdeaBundle.message("sdk.compatible.notification.title"),
                HosSdkIdeaBundle.message("sdk.compatible.notification.before.text"),
                NotificationType.INFORMATION
        );
        NotificationAction fixAction = NotificationAction.create(HosSdkIdeaBundle.message("sdk.compatible.link.text"),
                (actionEvent, expiredNotification) -> {
                    // Before opening settings, expires notifications by the clicked notification's
                    // group id.
                    NotificationManager.getInstance().expireNotificationByGroup(expiredNotification.getGroupId());
                    showIncompatibleTask();
                });
        notification.addAction(fixAction);

        NotificationManager.getInstance().notifyProject(notification, project);
    }

    private String getValidSdkLocation() {
        final String hosSdkConfigLocation = SdkUtil.getSdkLocationFromCfg();
        // StringUtil.isEmpty covers both null and empty, so checkSdkCompatibility only has to test
        // for null.
        if (StringUtil.isEmpty(hosSdkConfigLocation)) {
            return null;
        }
        return hosSdkConfigLocation;
    }

    private NotificationGroup getNotificationGroup() {
        return NotificationGroupManager.getInstance().getNotificationGroup(NOTIFICATION_GROUP_NAME);
    }

    private void showIncompatibleTask() {

        Project[] openProjects = ProjectManager.getInstance().getOpenProjects();
        Project project;
        // Settings open against the first open project, or against the default project when none
        // is open.
        if (Arrays.isNullOrEmpty(openProjects)) {
            project = ProjectManager.getInstance().getDefaultProject();
        } else {
            project = openProjects[0];
        }

        // 展现设置配置页
        Configurable configurable = ConfigurableExtensionPointUtil.createApplicationConfigurableForProvider(SdkConfigProvider.class);
        // As in the menu action, the configurable is created only for its class, and nothing opens
        // if none is registered.
        if (configurable != null) {
            ShowSettingsUtil.getInstance().showSettingsDialog(project, configurable.getClass());
        }
    }
}
