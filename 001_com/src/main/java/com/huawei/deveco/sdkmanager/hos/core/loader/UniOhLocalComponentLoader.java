/*
 * Loads locally installed OpenHarmony components for the unified SDK, using provider id uniOhos.
 * Their locations sit under an openharmony subdirectory, and when the uniOhosApiVersion property
 * is set, only the api versions it lists are kept.
 */
package com.huawei.deveco.sdkmanager.hos.core.loader;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;
import com.huawei.deveco.sdkmanager.hos.core.util.HosSdkCorePropertiesUtil;
import com.huawei.deveco.sdkmanager.ohos.core.loader.OhLocalComponentLoader;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * UniOhLocalComponentLoader
 *
 */
public class UniOhLocalComponentLoader extends OhLocalComponentLoader {
    public UniOhLocalComponentLoader(String sdkRoot, Progress progress) {
        super(sdkRoot, progress);
    }

    @Override
    protected Path getLocation(Component component, String sdkRoot) {
        // The openharmony subdirectory is added before the parent's own location logic, which then
        // resolves beneath it.
        return super.getLocation(component, Paths.get(sdkRoot).resolve("openharmony").normalize().toString());
    }

    /**
     * Unlike the remote filter, a missing or empty uniOhosApiVersion keeps every component.
     * Otherwise, for example with "9, 10", components of any other api version are removed in
     * place from the collection super returned, and that same collection is returned. A
     * non-numeric entry throws NumberFormatException.
     */
    @Override
    protected Collection<Component> parseSdks(List<File> potentialUniPackage) {
        Collection<Component> components = super.parseSdks(potentialUniPackage);
        String apiVersionsCfg = HosSdkCorePropertiesUtil.INSTANCE.getValue("uniOhosApiVersion");
        if (StringUtil.isEmpty(apiVersionsCfg)) {
            return components;
        }
        List<Integer> apiVersions = Arrays.stream(apiVersionsCfg.split(","))
                .map(String::trim)
                .map(Integer::parseInt)
                .collect(Collectors.toList());
        components.removeIf(component -> !apiVersions.contains(component.getApiVersion()));
        return components;
    }

    @Override
    protected String getProviderId() {
        return "uniOhos";
    }
}
