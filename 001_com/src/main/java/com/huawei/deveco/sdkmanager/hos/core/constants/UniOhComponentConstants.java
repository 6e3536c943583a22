/*
 * Constants for Uni-OH SDKs: a provider id, a name string, and the minimum set of component paths.
 * The set is immutable because it comes from Set.of.
 */
package com.huawei.deveco.sdkmanager.hos.core.constants;

import com.huawei.deveco.sdkmanager.core.constants.ComponentPath;

import java.util.Set;

/**
 * Uni-OH component relative constants
 *
 */
public class UniOhComponentConstants {
    /**
     * Uni_OHOS SDK providerId
     */
    public static final String UNI_OHOS_PROVIDER_ID = "uniOhos";

    public static final String OPENHARMONY = "openharmony";

    public static final Set<String> UNI_OH_MIN_COMPONENT_PATH =
        Set.of(ComponentPath.TOOLCHAINS.value(), ComponentPath.JS.value(),
            ComponentPath.PREVIEWER.value(), ComponentPath.ETS.value());
}
