/*
 * Supplies the OpenHarmony-specific pieces that AbstractSdkUpdateCheckerService uses to check for
 * SDK updates. These are the key for the last check time, the SDK location, the components
 * installed locally and those offered remotely, the names used in messages, the notification group
 * and the dialog that presents an update. Each loader reads the SDK location afresh from the IDE
 * properties and returns an empty list when none is set, so nothing is read from disk or network
 * without a configured SDK.
 */
package com.huawei.deveco.sdkmanager.ohos.idea.ui.welcome;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.bean.SdkStudioSettings;
import com.huawei.deveco.sdkmanager.idea.net.IdeaNetClient;
import com.huawei.deveco.sdkmanager.idea.ui.progress.StudioProgress;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.AbstractSdkUpdateCheckerService;
import com.huawei.deveco.sdkmanager.ohos.core.loader.OhLocalComponentLoader;
import com.huawei.deveco.sdkmanager.ohos.core.loader.OhRemoteComponentLoader;
import com.huawei.deveco.sdkmanager.ohos.idea.ui.wizard.OhSdkStepDialogHandler;
import com.huawei.deveco.sdkmanager.ohos.idea.util.OhPropertyUtil;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Check for OpenHarmony SDK updates.
 */
public class OhSdkUpdateCheckerService extends AbstractSdkUpdateCheckerService {
    /**
     * Key returned by getSavedCheckTimeKey for storing the time of the last update check.
     */
    private static final String SDK_UPDATE_LAST_TIME_CHECKED = "oh.sdk.update.lastTimeChecked";

    private static final String SDK_NAME = "OpenHarmony";

    private static final String NOTIFICATION_GROUP_NAME = "OpenHarmony SDK Update Check";

    public static OhSdkUpdateCheckerService getInstance() {
        return ApplicationManager.getApplication()
            .getService(OhSdkUpdateCheckerService.class);
    }

    @Override
    protected String getSavedCheckTimeKey() {
        return SDK_UPDATE_LAST_TIME_CHECKED;
    }

    @Override
    protected String getValidSdkLocation() {
        // An empty location is reported as null rather than as an empty string.
        String sdkLocation = OhPropertyUtil.getIdeOhSdkLocation();
        if (StringUtil.isEmpty(sdkLocation)) {
            return null;
        }
        return sdkLocation;
    }

    @Override
    protected Collection<Component> loadLocalComponents() {
        String sdkLocation = OhPropertyUtil.getIdeOhSdkLocation();
        if (StringUtil.isEmpty(sdkLocation)) {
            // Collections.emptyList is immutable, unlike the ArrayList returned when an SDK is
            // configured.
            return Collections.emptyList();
        }
        StudioProgress progress = new StudioProgress();
        // The loaded components are copied into a new ArrayList, so the result is modifiable and
        // separate from the loader's own collection.
        return new ArrayList<>(new OhLocalComponentLoader(sdkLocation, progress).load());
    }

    @Override
    protected Collection<Component> loadRemoteComponents() {
        String sdkLocation = OhPropertyUtil.getIdeOhSdkLocation();
        if (StringUtil.isEmpty(sdkLocation)) {
            return Collections.emptyList();
        }
        // Remote loading builds settings from the local SDK path, with a fresh network client and
        // progress on each call.
        SdkStudioSettings settings = new SdkStudioSettings(sdkLocation);
        IdeaNetClient netClient = new IdeaNetClient();
        StudioProgress progress = new StudioProgress();
        return new ArrayList<>(new OhRemoteComponentLoader(settings, netClient, progress).load());
    }

    @Override
    protected String getSdkName() {
        return SDK_NAME;
    }

    @Override
    protected String getTitle() {
        return IdeaBundle.message("ohos.sdk.update.notification.title");
    }

    @Override
    protected void showUpdateInfoDialog(RequiredComponent requiredComponent) {
        // The dialog is built with links disabled, and OhSdkStepDialogHandler.showBackgroundDialog
        // is the consumer it is given for the RequiredComponent.
        new OhSdkUpdateInfoDialog(false, requiredComponent, getSdkName(), getTitle(),
            OhSdkStepDialogHandler::showBackgroundDialog).show();
    }

    @Override
    protected NotificationGroup getNotificationGroup() {
        // This group name differs from the compatibility checker's, so the two kinds of notice are
        // posted under separate groups.
        return NotificationGroupManager.getInstance()
            .getNotificationGroup(NOTIFICATION_GROUP_NAME);
    }
}
