/*
 * Supplies the settings, network client and progress source that AbstractUniOhSdkInfoHandler asks
 * for through its protected getters, all fixed once in the constructor from one SdkInfoConfig. It
 * also builds a component install task through OhCommonTaskFactory.
 */
package com.huawei.deveco.sdkmanager.hos.common.api;

import com.huawei.deveco.sdkmanager.core.api.SdkInfoConfig;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoProgress;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoSettings;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.net.CommonNetClient;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.ohos.core.task.OhCommonTaskFactory;

import java.util.function.Supplier;

/**
 * A default implementation of {@link AbstractUniOhSdkInfoHandler}
 */
public class UniOhSdkInfoHandler extends AbstractUniOhSdkInfoHandler {
    private final SdkSettings settings;
    private final NetClient netClient;
    private final Supplier<Progress> progressSupplier;

    /**
     * SdkInfoProgress::new serves as the supplier, so each call to it yields a new
     * SdkInfoProgress.
     */
    public UniOhSdkInfoHandler(SdkInfoConfig config) {
        this(config, SdkInfoProgress::new);
    }

    public UniOhSdkInfoHandler(SdkInfoConfig config, Supplier<Progress> progressSupplier) {
        this.settings = new SdkInfoSettings(config);
        // The proxy from the config goes into the client that getNetClient returns, which is also
        // the client install tasks receive.
        this.netClient = new CommonNetClient(config.getSdkProxy());
        this.progressSupplier = progressSupplier;
    }

    @Override
    protected Supplier<Progress> getProgressSupplier() {
        return progressSupplier;
    }

    @Override
    protected SdkSettings getSettings() {
        return settings;
    }

    @Override
    protected NetClient getNetClient() {
        return netClient;
    }

    @Override
    protected ComponentTask createOhInstallTask(Component component) {
        // A new factory is made on each call, and the task receives the same settings and client
        // instances as the rest of this handler.
        return new OhCommonTaskFactory().createInstallTask(component, getSettings(), getNetClient());
    }
}
