/*
 * Implements the OpenHarmony SDK operations for the IDE on top of AbstractOhSdkInfoHandler,
 * supplying progress objects, remote component lists, install tasks, the local API version setting
 * and license checks. Each remote, install and license call reads the SDK location again and
 * builds fresh SdkStudioSettings, so a changed location takes effect on the next call; only the
 * network client is kept for the object's lifetime. Remote loading moves to a pooled thread when
 * the caller holds read access, and license lookup always runs there with a time limit.
 */
package com.huawei.deveco.sdkmanager.ohos.idea.api;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.License;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.idea.bean.IdeaSdkInfoProgress;
import com.huawei.deveco.sdkmanager.idea.bean.SdkStudioSettings;
import com.huawei.deveco.sdkmanager.idea.net.IdeaNetClient;
import com.huawei.deveco.sdkmanager.ohos.common.api.AbstractOhSdkInfoHandler;
import com.huawei.deveco.sdkmanager.ohos.core.license.OhLicenseManager;
import com.huawei.deveco.sdkmanager.ohos.core.loader.OhRemoteComponentLoader;
import com.huawei.deveco.sdkmanager.ohos.core.util.OhCorePropertiesUtil;
import com.huawei.deveco.sdkmanager.ohos.idea.task.OhStudioTaskFactory;
import com.huawei.deveco.sdkmanager.ohos.idea.util.OhPropertyUtil;
import com.intellij.openapi.application.ApplicationManager;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

/**
 * IDEA SDK调用API实现
 */
public class OhIdeaSdkInfoHandler extends AbstractOhSdkInfoHandler {
    private final NetClient netClient = new IdeaNetClient();

    public OhIdeaSdkInfoHandler() {
        // The superclass receives settings built from the location at construction time.
        super(new SdkStudioSettings(OhPropertyUtil.getSdkLocation()));
    }

    @Override
    protected Supplier<Progress> getProgressSupplier() {
        // A constructor reference, so each get() produces a new progress instance.
        return IdeaSdkInfoProgress::new;
    }

    @Override
    protected Collection<Component> getRemoteComponents(Progress progress) {
        final SdkStudioSettings sdkSettings = new SdkStudioSettings(OhPropertyUtil.getSdkLocation());
        // 持有读权限时，将远程组件加载转到后台线程执行
        if (ApplicationManager.getApplication().isReadAccessAllowed()) {
            try {
                // get() blocks the calling thread until the pooled load finishes, with no timeout;
                // an interrupt or a failure inside the loader is logged through progress and
                // yields an empty list.
                return ApplicationManager.getApplication().executeOnPooledThread(
                    () -> new OhRemoteComponentLoader(sdkSettings, netClient, progress).load()).get();
            } catch (InterruptedException | ExecutionException e) {
                progress.error("Failed to fetch remote sdk components, error is {}", e.getMessage());
                return Collections.emptyList();
            }
        } else {
            // Without read access the loader runs directly on the current thread.
            return new OhRemoteComponentLoader(sdkSettings, netClient, progress).load();
        }
    }

    @Override
    protected ComponentTask createInstallComponentTask(Component component) {
        final SdkStudioSettings sdkSettings = new SdkStudioSettings(OhPropertyUtil.getSdkLocation());
        return new OhStudioTaskFactory().createInstallTask(component, sdkSettings, netClient);
    }

    @Override
    protected String getLocalApiVersionCfg() {
        // Reads the ohApiVersions entry from the core properties.
        return OhCorePropertiesUtil.INSTANCE.getValue("ohApiVersions");
    }

    @Override
    protected Collection<License> findUnacceptedLicenses(Set<String> licenseIds, Progress progress) {
        try {
            final SdkStudioSettings sdkSettings = new SdkStudioSettings(OhPropertyUtil.getSdkLocation());
            // The lookup waits at most 20 seconds; on interruption, loader failure or timeout a
            // warning is logged and null is returned instead of a collection.
            return ApplicationManager.getApplication().executeOnPooledThread(
                () -> new OhLicenseManager(netClient, sdkSettings).findUnacceptedLicenses(licenseIds, progress))
                .get(20L, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            progress.warn("Failed to fetch license, error is {}", e.getMessage());
            return null;
        }
    }
}
