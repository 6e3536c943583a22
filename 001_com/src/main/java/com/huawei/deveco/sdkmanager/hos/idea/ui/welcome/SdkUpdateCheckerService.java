/*
 * Supplies the HarmonyOS-specific pieces that the inherited update checker asks for: the settings
 * key for the last check time, the SDK location, local and remote component lists, the titles, the
 * notification group and the update dialog. Each lookup rereads the configured SDK location. When
 * that location is empty, the lookup returns null or an empty list, so callers get no components
 * instead of an error. Update calculation runs the inherited comparison twice, once for the main
 * set and once for a set loaded by the uniohos loaders. It then merges the two results into one
 * install list and one uninstall list.
 */
package com.huawei.deveco.sdkmanager.hos.idea.ui.welcome;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.hos.core.loader.LocalComponentLoader;
import com.huawei.deveco.sdkmanager.hos.core.loader.RemoteComponentLoader;
import com.huawei.deveco.sdkmanager.hos.core.loader.UniOhLocalComponentLoader;
import com.huawei.deveco.sdkmanager.hos.core.loader.UniOhosRemoteComponentLoader;
import com.huawei.deveco.sdkmanager.hos.idea.bundle.HosSdkIdeaBundle;
import com.huawei.deveco.sdkmanager.hos.idea.ui.wizard.HosSdkStepDialogHandler;
import com.huawei.deveco.sdkmanager.hos.idea.util.SdkUtil;
import com.huawei.deveco.sdkmanager.idea.bean.SdkStudioSettings;
import com.huawei.deveco.sdkmanager.idea.net.IdeaNetClient;
import com.huawei.deveco.sdkmanager.idea.ui.progress.StudioProgress;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.AbstractSdkUpdateCheckerService;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Sdk update check service
 */
public class SdkUpdateCheckerService extends AbstractSdkUpdateCheckerService {
    private static final String SDK_UPDATE_LAST_TIME_CHECKED = "sdk.update.lastTimeChecked";
    private static final String SDK_NAME = "HarmonyOS";
    private static final String NOTIFICATION_GROUP_NAME = "HarmonyOS SDK Update Check";

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static SdkUpdateCheckerService getInstance() {
        // Returns the application-wide service instance, shared by every project that checks for
        // updates.
        return ApplicationManager.getApplication().getService(SdkUpdateCheckerService.class);
    }

    @Override
    protected String getSavedCheckTimeKey() {
        return SDK_UPDATE_LAST_TIME_CHECKED;
    }

    @Override
    protected String getValidSdkLocation() {
        // A null result means no usable SDK: either no location is configured or the configured
        // directory fails the validity check.
        final String sdkLocation = SdkUtil.getSdkLocationFromCfg();
        if (StringUtil.isEmpty(sdkLocation)) {
            return null;
        }

        return SdkUtil.hasValidSdk(sdkLocation)
                ? sdkLocation
                : null;
    }

    @Override
    protected Collection<Component> loadLocalComponents() {
        final String sdkLocation = SdkUtil.getSdkLocationFromCfg();
        if (StringUtil.isEmpty(sdkLocation)) {
            return Collections.emptyList();
        }

        // Each call builds a new loader with its own progress object, so nothing is cached between
        // checks.
        return new LocalComponentLoader(sdkLocation, new StudioProgress()).load();
    }

    @Override
    protected Collection<Component> loadRemoteComponents() {
        final String sdkLocation = SdkUtil.getSdkLocationFromCfg();
        if (StringUtil.isEmpty(sdkLocation)) {
            return Collections.emptyList();
        }

        // Fetches the remote component list over the network, using settings built from the
        // configured path. An empty location returns before any network call is made.
        return new RemoteComponentLoader(new SdkStudioSettings(sdkLocation),
                new IdeaNetClient(), new StudioProgress()).load();
    }

    @Override
    protected String getSdkName() {
        return SDK_NAME;
    }

    @Override
    protected String getTitle() {
        return HosSdkIdeaBundle.message("sdk.update.notification.title");
    }

    @Override
    protected NotificationGroup getNotificationGroup() {
        // The lookup is by the fixed name, which must match the name the group is registered
        // under.
        return NotificationGroupManager.getInstance().getNotificationGroup(NOTIFICATION_GROUP_NAME);
    }

    @Override
    protected void showUpdateInfoDialog(RequiredComponent requiredComponent) {
        // Opens the update dialog for the computed components and passes the step handler's
        // showBackgroundDialog method as the callback the dialog receives.
        new HosSdkUpdateInfoDialog(false,
                requiredComponent,
                getSdkName(),
                getTitle(),
                HosSdkStepDialogHandler::showBackgroundDialog).show();
    }

    @Override
    protected RequiredComponent calculateUpdatableSdks(Collection<Component> localComponents,
                                                       Collection<Component> remoteComponents,
                                                       String sdkName) {
        // RequiredComponent 包含了需要安装和需要卸载的 Component信息
        RequiredComponent hosUpdateComps = super.calculateUpdatableSdks(localComponents, remoteComponents, sdkName);
        // With no configured location, only the main result is returned and the uniohos loaders
        // never run.
        final String sdkLocation = SdkUtil.getSdkLocationFromCfg();
        if (StringUtil.isEmpty(sdkLocation)) {
            return hosUpdateComps;
        }
        // 获取uniohos的Component列表
        StudioProgress progress = new StudioProgress();
        // One progress object is shared by both uniohos loaders.
        Collection<Component> localUniOhComps = new UniOhLocalComponentLoader(sdkLocation, progress).load();
        Collection<Component> remoteUniOhComps =
                new UniOhosRemoteComponentLoader(new SdkStudioSettings(sdkLocation),
                        new IdeaNetClient(), progress).load();
        // This second comparison uses the fixed name uniohos, not the sdkName parameter.
        RequiredComponent uniohUpdateComps =
                super.calculateUpdatableSdks(localUniOhComps, remoteUniOhComps, "uniohos");
        // 将集合合并起来
        if (hosUpdateComps == null) {
            // Either result may be null. When one is null the other is returned as it is, so two
            // null results give null.
            return uniohUpdateComps;
        }
        if (uniohUpdateComps == null) {
            return hosUpdateComps;
        }
        // The merged lists keep main-set entries ahead of uniohos entries, and a null list on
        // either side adds nothing. Example: 2 main installs plus 1 uniohos install give a 3-entry
        // install list.
        List<Component> installComponents = new ArrayList<>();
        List<Component> uninstallComponents = new ArrayList<>();
        // 加入安装和卸载列表
        Optional.ofNullable(hosUpdateComps.getInstallComponents()).ifPresent(installComponents::addAll);
        Optional.ofNullable(hosUpdateComps.getUninstallComponents()).ifPresent(uninstallComponents::addAll);
        Optional.ofNullable(uniohUpdateComps.getInstallComponents()).ifPresent(installComponents::addAll);
        Optional.ofNullable(uniohUpdateComps.getUninstallComponents()).ifPresent(uninstallComponents::addAll);
        return new RequiredComponent(installComponents, uninstallComponents);
    }
}
