package com.huawei.deveco.sdkmanager.hos.core.constants;

import com.huawei.deveco.sdkmanager.core.constants.ComponentPath;
import com.huawei.deveco.sdkmanager.hos.core.util.HosSdkCorePropertiesUtil;

import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Hos component relative constants
 *
 */
public class HosComponentConstants {
    /**
     * Minimum supported SDK version, read from the hos.supportVersion property
     */
    public static final String SUPPORT_HARMONYOS_SDK_VERSION = HosSdkCorePropertiesUtil.INSTANCE.getValue("hos.supportVersion");

    /**
     * Known HarmonyOS SDK versions
     */
    public static final List<String> HARMONYOS_VERSIONS = List.of("3.0.0.80", "3.0.1.93");

    /**
     * Uni_OH|HOS SDK providerId
     */
    public static final String HOS_PROVIDER_ID = "hos";

    public static final String HMSCORE = "hmscore";

    /**
     * HOS 7.0 SDK Toolchains pattern
     */
    public static final Pattern TOOLCHAINS_7_VERSION_PATTERN = Pattern.compile("3\\.0(\\.\\d+){2}");

    /**
     * HOS 2.2.0.3 Toolchains Version Number
     */
    public static final String TOOLCHAINS_6_5_4_VERSION = "2.2.0.3";

    public static final int API_VERSION_4 = 4;

    public static final int API_VERSION_5 = 5;

    public static final int API_VERSION_6 = 6;

    /**
     * Toolchains version bound for API 0
     */
    public static final String MAX_API_0_TOOLCHAINS_VERSION = "3.1.0.0";

    /**
     * Minimum HarmonyOS component set. Unlike the Uni-OH set, it also includes JAVA. Set.of gives
     * an immutable set and throws on duplicate elements, so these paths must stay distinct or
     * class initialisation fails.
     */
    public static final Set<String> HOS_MIN_COMPONENT_PATH =
            Set.of(ComponentPath.TOOLCHAINS.value(), ComponentPath.JS.value(), ComponentPath.JAVA.value(),
                    ComponentPath.PREVIEWER.value(), ComponentPath.ETS.value());

    /**
     * Minimum API version for downloading the minimum component set
     */
    public static final int HOS_DOWNLOAD_MIN_COMPONENT_API = 9;

}
