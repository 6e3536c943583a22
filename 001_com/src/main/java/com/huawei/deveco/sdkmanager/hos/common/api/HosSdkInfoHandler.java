/*
 * Specializes the shared SDK handler for the HarmonyOS layout by supplying its local and remote
 * loaders, install task, license manager, license error text and API version property. Settings
 * and network client are built once per instance from the given config, with the proxy taken
 * either from an explicit argument or from the config. Progress objects come from the supplied
 * factory.
 */
package com.huawei.deveco.sdkmanager.hos.common.api;

import com.huawei.deveco.sdkmanager.core.api.CommonSdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkErrorInfo;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoConfig;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoProgress;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoSettings;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.ErrorTip;
import com.huawei.deveco.sdkmanager.core.domain.License;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.net.SdkProxy;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.hos.core.bundle.HosCoreMessageBundle;
import com.huawei.deveco.sdkmanager.hos.core.license.HosLicenseManager;
import com.huawei.deveco.sdkmanager.hos.core.loader.LocalComponentLoader;
import com.huawei.deveco.sdkmanager.hos.core.loader.RemoteComponentLoader;
import com.huawei.deveco.sdkmanager.hos.core.loader.UniOhLocalComponentLoader;
import com.huawei.deveco.sdkmanager.hos.core.net.HosCommonNetClient;
import com.huawei.deveco.sdkmanager.hos.core.task.CommonTaskFactory;
import com.huawei.deveco.sdkmanager.hos.core.util.HosSdkCorePropertiesUtil;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * HosSdkInfoHandler
 */
public class HosSdkInfoHandler extends CommonSdkInfoHandler {
    /**
     * Created from the config in every constructor and shared by the loaders, the install task and
     * the license manager.
     */
    private final SdkSettings settings;
    /**
     * Single client per instance, built with the proxy chosen by the constructor.
     */
    private final NetClient netClient;
    private final Supplier<Progress> progressSupplier;

    public HosSdkInfoHandler(SdkInfoConfig settingsConfig) {
        // Uses the config's own proxy and, through the two-argument constructor, SdkInfoProgress
        // as the progress factory.
        this(settingsConfig, settingsConfig.getSdkProxy());
    }

    /**
     * @param settingsConfig   settingsConfig
     * @param proxyInfo        proxyInfo
     * @param progressSupplier progressSupplier
     * @deprecated
     */
    @Deprecated
    public HosSdkInfoHandler(SdkInfoConfig settingsConfig, SdkProxy proxyInfo, Supplier<Progress> progressSupplier) {
        // Unlike the (config, supplier) constructor, the proxy here comes from the argument, not
        // from the config.
        this.settings = new SdkInfoSettings(settingsConfig);
        this.netClient = new HosCommonNetClient(proxyInfo);
        this.progressSupplier = progressSupplier;
    }

    /**
     * @param settingsConfig settingsConfig
     * @param proxyInfo      proxyInfo
     * @deprecated
     */
    @Deprecated
    public HosSdkInfoHandler(SdkInfoConfig settingsConfig, SdkProxy proxyInfo) {
        this(settingsConfig, proxyInfo, SdkInfoProgress::new);
    }


    public HosSdkInfoHandler(SdkInfoConfig settingsConfig, Supplier<Progress> progressSupplier) {
        this.settings = new SdkInfoSettings(settingsConfig);
        this.netClient = new HosCommonNetClient(settingsConfig.getSdkProxy());
        this.progressSupplier = progressSupplier;
    }

    @Override
    protected Supplier<Progress> getProgressSupplier() {
        return progressSupplier;
    }

    @Override
    protected Collection<Component> getLocalComponents(Progress progress) {
        // Loads from the HarmonyOS local layout, not the unified layout read by
        // AbstractUniOhSdkInfoHandler.
        return new LocalComponentLoader(settings.getLocation(), progress).load();
    }

    @Override
    public Map<PathAndApiVersion, Component> getOrDownload(Set<PathAndApiVersion> pathAndApiVersions) {
        // The HarmonyOS scan runs immediately so its components can be mapped and handed to the
        // shared logic.
        LocalComponentLoader componentLoader = new LocalComponentLoader(settings.getLocation(), getProgressSupplier().get());
        return getOrDownload(pathAndApiVersions, mapComponents(componentLoader.load()), component -> {
            // The callback scans the unified layout with its own fresh progress, so that scan does
            // not report to the HarmonyOS scan's progress.
            UniOhLocalComponentLoader uniOhLocalComponentLoader = new UniOhLocalComponentLoader(settings.getLocation(), getProgressSupplier().get());
            uniOhLocalComponentLoader.load();
            // The captured componentLoader already holds its results from the load above, so only
            // the unified layout is rescanned; incompatible components in either layout abort with
            // an SdkException.
            if (componentLoader.hasIncompatibleComponents() || uniOhLocalComponentLoader.hasIncompatibleComponents()) {
                IncompatibleSdkUtil.throwIncompatibleException(componentLoader, uniOhLocalComponentLoader);
            }
        });
    }

    @Override
    protected Collection<Component> getRemoteComponents(Progress progress) {
        return new RemoteComponentLoader(settings, netClient, progress).load();
    }

    @Override
    protected ComponentTask createInstallComponentTask(Component downloadComponent) {
        return new CommonTaskFactory().createInstallTask(downloadComponent, settings, netClient);
    }


    @Override
    protected String getLocalApiVersionCfg() {
        // Reads the "apiVersions" property, a different key from the "uniOhosApiVersion" one read
        // by the unified handler.
        return HosSdkCorePropertiesUtil.INSTANCE.getValue("apiVersions");
    }

    @Override
    protected Collection<License> findUnacceptedLicenses(Set<String> licenseIds, Progress progress) {
        return new HosLicenseManager(netClient, settings).findUnacceptedLicenses(licenseIds, progress);
    }

    @Override
    protected ErrorTip getLicenseNotAcceptedMessage(List<String> fullNameList) {
        // The fix text names every affected component, joined with commas.
        return new SdkErrorInfo(HosCoreMessageBundle.message("harmonyOS.license.accept.not.reason"),
                HosCoreMessageBundle.message("harmonyOS.license.accept.not.fix", String.join(",", fullNameList)));
    }
}
