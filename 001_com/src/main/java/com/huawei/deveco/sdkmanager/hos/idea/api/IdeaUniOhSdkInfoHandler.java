/*
 * OpenHarmony SDK handler that gives AbstractUniOhSdkInfoHandler its settings, net client,
 * progress factory and install tasks. The settings and net client are created once per instance,
 * and every getter call returns those same objects.
 */
package com.huawei.deveco.sdkmanager.hos.idea.api;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.hos.common.api.AbstractUniOhSdkInfoHandler;
import com.huawei.deveco.sdkmanager.hos.idea.bean.UniSdkStudioSettings;
import com.huawei.deveco.sdkmanager.idea.bean.IdeaSdkInfoProgress;
import com.huawei.deveco.sdkmanager.idea.bean.SdkStudioSettings;
import com.huawei.deveco.sdkmanager.idea.net.IdeaNetClient;
import com.huawei.deveco.sdkmanager.ohos.idea.task.OhStudioTaskFactory;

import java.nio.file.Paths;
import java.util.function.Supplier;

public class IdeaUniOhSdkInfoHandler extends AbstractUniOhSdkInfoHandler {
    private final SdkSettings settings = new UniSdkStudioSettings();
    private final NetClient netClient = new IdeaNetClient();

    @Override
    protected ComponentTask createOhInstallTask(Component component) {
        // The install target is the openharmony subdirectory of the settings location, normalised.
        // For example, a location of /opt/sdk/../sdk gives /opt/sdk/openharmony.
        return new OhStudioTaskFactory().createInstallTask(
            component, new SdkStudioSettings(Paths.get(settings.getLocation(), "openharmony").normalize().toString()), netClient);
    }

    @Override
    protected Supplier<Progress> getProgressSupplier() {
        // Each get() on the supplier creates a new progress object.
        return IdeaSdkInfoProgress::new;
    }

    @Override
    protected SdkSettings getSettings() {
        return settings;
    }

    @Override
    protected NetClient getNetClient() {
        return netClient;
    }
}
