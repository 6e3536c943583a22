/*
 * Supplies the OH-specific parts of the common SDK handler. It loads local components from the
 * configured SDK location and turns unaccepted licenses and incompatible local installs into
 * localized errors. getOrDownload passes the inherited resolver a map built from a fresh local
 * scan. It also passes a callback that throws an SdkException when that scan found incompatible
 * components.
 */
package com.huawei.deveco.sdkmanager.ohos.common.api;

import com.huawei.deveco.sdkmanager.core.api.CommonSdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkErrorInfo;
import com.huawei.deveco.sdkmanager.core.api.SdkException;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.ErrorTip;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.ohos.core.bundle.OhCoreMessageBundle;
import com.huawei.deveco.sdkmanager.ohos.core.loader.OhLocalComponentLoader;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class AbstractOhSdkInfoHandler extends CommonSdkInfoHandler {
    protected final SdkSettings settings;

    public AbstractOhSdkInfoHandler(SdkSettings settings) {
        this.settings = settings;
    }

    @Override
    protected Collection<Component> getLocalComponents(Progress progress) {
        return new OhLocalComponentLoader(settings.getLocation(), progress).load();
    }

    @Override
    public Map<PathAndApiVersion, Component> getOrDownload(Set<PathAndApiVersion> pathAndApiVersions) {
        OhLocalComponentLoader localLoader = new OhLocalComponentLoader(settings.getLocation(),
                getProgressSupplier().get());
        // load() runs while the arguments are built, before the inherited method starts, and the
        // callback captures that same loader, so its check reads this scan's state.
        return getOrDownload(pathAndApiVersions, mapComponents(localLoader.load()), component -> {
            if (localLoader.hasIncompatibleComponents()) {
                Set<String> incompatibleLocations = getIncompatibleLocations(localLoader);
                throw new SdkException(new SdkErrorInfo(
                        OhCoreMessageBundle.message("oh.local.incompatible.sdk.reason"),
                        OhCoreMessageBundle.message("oh.local.incompatible.sdk.fix")
                                + System.lineSeparator()
                                + "    " + String.join(System.lineSeparator() + "    ", incompatibleLocations)));
            }
        });
    }

    /**
     * Paths from the ahead, need-migrate and need-delete groups are normalized before entering the
     * set, so one directory appears once and no order is kept; with /sdk/a and /sdk/b the fix text
     * gets two extra lines, each indented four spaces.
     */
    private Set<String> getIncompatibleLocations(OhLocalComponentLoader localLoader) {
        return Stream.of(localLoader.getAheadComponents(),
                localLoader.getNeedMigrateComponents(),
                localLoader.getNeedDeleteComponents())
                .flatMap(Collection :: stream)
                .map(component -> component.getLocation().normalize().toString())
                .collect(Collectors.toSet());
    }

    @Override
    protected ErrorTip getLicenseNotAcceptedMessage(List<String> fullNameList) {
        // Names are joined with a bare comma, so toolchains and js become toolchains,js in the fix
        // text.
        return new SdkErrorInfo(
                OhCoreMessageBundle.message("oh.license.accept.not.reason"),
                OhCoreMessageBundle.message("oh.license.accept.not.fix", String.join(",", fullNameList)));
    }
}
