/*
 * Collects the install locations of problematic local components from SDK loaders and reports them
 * as one SdkException. Three categories count as incompatible: ahead components, components
 * needing migration and components needing deletion. Locations are normalized strings in a set, so
 * one path reported by several categories or both loaders appears once.
 */
package com.huawei.deveco.sdkmanager.hos.common.api;

import com.huawei.deveco.sdkmanager.core.api.SdkErrorInfo;
import com.huawei.deveco.sdkmanager.core.api.SdkException;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.loader.AbstractLocalComponentLoader;
import com.huawei.deveco.sdkmanager.hos.core.bundle.HosCoreMessageBundle;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * IncompatibleSdkUtil
 */
class IncompatibleSdkUtil {
    public static Set<String> getIncompatibleLocations(AbstractLocalComponentLoader componentLoader) {
        // A component listed in more than one category contributes its location once, since the
        // result is a set.
        return Stream.of(componentLoader.getAheadComponents(), componentLoader.getNeedMigrateComponents(), componentLoader.getNeedDeleteComponents())
                .flatMap(Collection::stream)
                .map(component -> component.getLocation().normalize().toString())
                .collect(Collectors.toSet());
    }

    /**
     * throw incompatible sdk exception
     *
     * @param hosLocalComponentLoader    localComponentLoader
     * @param uniOhLocalComponentLoader uniOhLocalComponentLoader
     */
    public static void throwIncompatibleException(AbstractLocalComponentLoader hosLocalComponentLoader, AbstractLocalComponentLoader uniOhLocalComponentLoader) {
        // The first loader's set is extended in place with the second loader's locations.
        Set<String> incompatibleLocations = getIncompatibleLocations(hosLocalComponentLoader);
        incompatibleLocations.addAll(getIncompatibleLocations(uniOhLocalComponentLoader));
        // The fix text lists each location on its own line indented by four spaces; their order
        // follows set iteration and is not sorted.
        throw new SdkException(new SdkErrorInfo(HosCoreMessageBundle.message("harmonyOS.local.incompatible.sdk.reason"),
                HosCoreMessageBundle.message("harmonyOS.local.incompatible.sdk.fix") + System.lineSeparator() + "    " + String.join(System.lineSeparator() + "    ", incompatibleLocations)));
    }
}
