/*
 * Non-dialog SDK handler for HarmonyOS that gives CommonSdkInfoHandler its hooks: a progress
 * factory, local and remote component loaders, install-task creation, the API-version setting and
 * license checks. Each hook that needs settings builds a new SdkStudioSettings from
 * SdkUtil.getSdkLocation at call time, so it follows the currently configured location. One
 * IdeaNetClient per instance is shared by the remote loader, install tasks and license lookup.
 */
package com.huawei.deveco.sdkmanager.hos.idea.api;

import com.huawei.deveco.sdkmanager.core.api.CommonSdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.api.SdkErrorInfo;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.ErrorTip;
import com.huawei.deveco.sdkmanager.core.domain.License;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.hos.core.bundle.HosCoreMessageBundle;
import com.huawei.deveco.sdkmanager.hos.core.license.HosLicenseManager;
import com.huawei.deveco.sdkmanager.hos.core.loader.LocalComponentLoader;
import com.huawei.deveco.sdkmanager.hos.core.loader.RemoteComponentLoader;
import com.huawei.deveco.sdkmanager.hos.core.util.HosSdkCorePropertiesUtil;
import com.huawei.deveco.sdkmanager.hos.idea.task.StudioTaskFactory;
import com.huawei.deveco.sdkmanager.hos.idea.util.SdkUtil;
import com.huawei.deveco.sdkmanager.idea.bean.IdeaSdkInfoProgress;
import com.huawei.deveco.sdkmanager.idea.bean.SdkStudioSettings;
import com.huawei.deveco.sdkmanager.idea.net.IdeaNetClient;
import com.intellij.openapi.application.ApplicationManager;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

public class HosIdeaSdkInfoHandler extends CommonSdkInfoHandler {
    private final NetClient netClient = new IdeaNetClient();

    @Override
    protected Supplier<Progress> getProgressSupplier() {
        // This is a constructor reference, so every get() on the supplier yields a new
        // IdeaSdkInfoProgress.
        return IdeaSdkInfoProgress::new;
    }

    @Override
    protected Collection<Component> getLocalComponents(Progress progress) {
        return new LocalComponentLoader(new SdkStudioSettings(SdkUtil.getSdkLocation()).getLocation(), progress).load();
    }

    @Override
    protected Collection<Component> getRemoteComponents(Progress progress) {
        SdkStudioSettings settings = new SdkStudioSettings(SdkUtil.getSdkLocation());
        return SdkUtil.requestRemoteComponents(new RemoteComponentLoader(settings, netClient, progress));
    }

    @Override
    protected ComponentTask createInstallComponentTask(Component component) {
        return new StudioTaskFactory()
            .createInstallTask(component, new SdkStudioSettings(SdkUtil.getSdkLocation()), netClient);
    }

    @Override
    protected String getLocalApiVersionCfg() {
        // Returns the apiVersions property value as an unparsed string.
        return HosSdkCorePropertiesUtil.INSTANCE.getValue("apiVersions");
    }

    @Override
    protected Collection<License> findUnacceptedLicenses(Set<String> licenseIds, Progress progress) {
        // The license lookup runs on a pooled thread, and this thread waits at most 20 seconds for
        // it. Interruption, a failure inside the lookup, or the timeout is logged as a warning
        // through progress and becomes a null result rather than an exception.
        try {
            return ApplicationManager.getApplication()
                .executeOnPooledThread(() -> new HosLicenseManager(netClient, new SdkStudioSettings(SdkUtil.getSdkLocation()))
                    .findUnacceptedLicenses(licenseIds, progress)).get(20, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            progress.warn("Failed to fetch license, error is {}", e.getMessage());
            return null;
        }
    }

    @Override
    protected ErrorTip getLicenseNotAcceptedMessage(List<String> fullNameList) {
        // Names are joined with a comma and no space, so ["a", "b"] appears as "a,b" in the fix
        // message.
        return new SdkErrorInfo(
            HosCoreMessageBundle.message("harmonyOS.license.accept.not.reason"),
            HosCoreMessageBundle.message("harmonyOS.license.accept.not.fix", String.join(",", fullNameList)));
    }
}
