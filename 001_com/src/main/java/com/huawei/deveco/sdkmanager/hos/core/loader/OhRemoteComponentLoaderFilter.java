/*
 * Narrows the OpenHarmony remote catalogue to the api versions listed in the uniOhosApiVersion
 * property and reports the result under provider id ohos. It also places these components in an
 * openharmony subdirectory of the configured root. load first delegates to
 * OhRemoteComponentLoader, then filters what it returns with the api list from getSupportOhosApi.
 */
package com.huawei.deveco.sdkmanager.hos.core.loader;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;
import com.huawei.deveco.sdkmanager.hos.core.util.HosSdkCorePropertiesUtil;
import com.huawei.deveco.sdkmanager.ohos.core.loader.OhRemoteComponentLoader;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * OhRemoteComponentLoaderFilter
 *
 */
public class OhRemoteComponentLoaderFilter extends OhRemoteComponentLoader {
    public OhRemoteComponentLoaderFilter(SdkSettings settings, NetClient netClient, Progress progress) {
        super(settings, netClient, progress);
    }

    @Override
    protected Path getLocation(Component component, String sdkRoot) {
        // The subdirectory is inserted before the parent's own location logic runs, so that logic
        // works as usual beneath <root>/openharmony.
        return super.getLocation(component, Paths.get(sdkRoot).resolve("openharmony").normalize().toString());
    }

    /**
     * The output is grouped in the configured api order: for example, "10, 9" yields every api-10
     * component, then every api-9 one. A repeated api adds its components twice, and a missing or
     * empty property returns an empty list.
     */
    @Override
    public Collection<Component> load() {
        List<Component> components = new ArrayList<>();
        Collection<Component> ohosComponents = super.load();
        int[] supportOhosApis = getSupportOhosApi();
        for (int api : supportOhosApis) {
            List<Component> ohComponents = ohosComponents.stream()
                    .filter(component -> component.getApiVersion() == api)
                    .collect(Collectors.toList());
            components.addAll(ohComponents);
        }
        return components;
    }

    /**
     * Entries are split on commas and trimmed; a non-numeric entry makes parseInt throw
     * NumberFormatException, which propagates out of load.
     */
    private int[] getSupportOhosApi() {
        String hosDependsOhosVersion = HosSdkCorePropertiesUtil.INSTANCE.getValue("uniOhosApiVersion");
        if (StringUtil.isEmpty(hosDependsOhosVersion)) {
            return new int[0];
        }
        return Arrays.stream(hosDependsOhosVersion.split(",")).map(String::trim).mapToInt(Integer::parseInt)
                .toArray();
    }

    @Override
    protected String getProviderId() {
        return "ohos";
    }

}
