package com.huawei.deveco.sdkmanager.ohos.common.api;

import com.huawei.deveco.sdkmanager.core.api.SdkInfoConfig;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoProgress;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoSettings;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.License;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.net.CommonNetClient;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.net.SdkProxy;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.ohos.core.license.OhLicenseManager;
import com.huawei.deveco.sdkmanager.ohos.core.loader.OhRemoteComponentLoader;
import com.huawei.deveco.sdkmanager.ohos.core.task.OhCommonTaskFactory;
import com.huawei.deveco.sdkmanager.ohos.core.util.OhCorePropertiesUtil;

import java.util.Collection;
import java.util.Set;
import java.util.function.Supplier;

/**
 * SDK processor interface for OpenHarmony Project
 *
 */
public class OhSdkInfoHandler extends AbstractOhSdkInfoHandler {
    /**
     * One client is shared by remote loading, install tasks and license lookup, so all of them use
     * the same proxy.
     */
    private final NetClient netClient;
    private final Supplier<Progress> progressSupplier;

    /**
     * @param sdkInfoConfig specifies the relevant parameter configuration required for SDK handling, such as the SDK installation
     *      path. For details, see {@link SdkInfoConfig}
     */
    public OhSdkInfoHandler(SdkInfoConfig sdkInfoConfig) {
        // The default supplier creates a new SdkInfoProgress each time it is called.
        this(sdkInfoConfig, SdkInfoProgress :: new);
    }

    /**
     * @param sdkInfoConfig specifies the relevant parameter configuration required for SDK handling, such as the SDK installation
     *      path. For details, see {@link SdkInfoConfig}
     * @param sdkProxy proxy information for network tunnels.
     * @deprecated Need to set sdkProxy to {@link SdkInfoConfig}
     */
    @Deprecated
    public OhSdkInfoHandler(SdkInfoConfig sdkInfoConfig, SdkProxy sdkProxy) {
        this(sdkInfoConfig, sdkProxy, SdkInfoProgress :: new);
    }

    /**
     * @param sdkInfoConfig specifies the relevant parameter configuration required for SDK handling, such as the SDK installation
     *      path. For details, see {@link SdkInfoConfig}
     * @param sdkProxy proxy information for network tunnels.
     * @param progressSupplier progress monitor
     * @deprecated Need to set sdkProxy to {@link SdkInfoConfig}
     */
    @Deprecated
    public OhSdkInfoHandler(SdkInfoConfig sdkInfoConfig, SdkProxy sdkProxy, Supplier<Progress> progressSupplier) {
        super(new SdkInfoSettings(sdkInfoConfig));
        // The sdkProxy argument is used for the client; any proxy set in sdkInfoConfig is ignored
        // here.
        this.netClient = new CommonNetClient(sdkProxy);
        this.progressSupplier = progressSupplier;
    }

    /**
     * @param sdkInfoConfig specifies the relevant parameter configuration required for SDK handling, such as the SDK installation
     *      path. For details, see {@link SdkInfoConfig}
     * @param progressSupplier progress monitor
     */
    public OhSdkInfoHandler(SdkInfoConfig sdkInfoConfig, Supplier<Progress> progressSupplier) {
        super(new SdkInfoSettings(sdkInfoConfig));
        // The proxy is read from the config once; setting it on the config later does not change
        // this client.
        this.netClient = new CommonNetClient(sdkInfoConfig.getSdkProxy());
        this.progressSupplier = progressSupplier;
    }

    @Override
    protected Supplier<Progress> getProgressSupplier() {
        return this.progressSupplier;
    }

    @Override
    protected Collection<Component> getRemoteComponents(Progress progress) {
        // A new loader is created per call, so each fetch reports to the progress passed in.
        return new OhRemoteComponentLoader(settings, netClient, progress).load();
    }

    @Override
    protected ComponentTask createInstallComponentTask(Component component) {
        // A new factory is created for each install task, sharing this handler's settings and
        // client.
        return new OhCommonTaskFactory().createInstallTask(component, settings, netClient);
    }

    @Override
    protected String getLocalApiVersionCfg() {
        // Supported API versions come from the "ohApiVersions" key of the OH properties.
        return OhCorePropertiesUtil.INSTANCE.getValue("ohApiVersions");
    }

    @Override
    protected Collection<License> findUnacceptedLicenses(Set<String> licenseIds, Progress progress) {
        // A new manager is created per call, reusing this handler's client and settings.
        return new OhLicenseManager(this.netClient, this.settings).findUnacceptedLicenses(licenseIds, progress);
    }
}
