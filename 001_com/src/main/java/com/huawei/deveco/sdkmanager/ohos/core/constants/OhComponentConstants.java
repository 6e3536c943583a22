package com.huawei.deveco.sdkmanager.ohos.core.constants;

import com.huawei.deveco.sdkmanager.core.constants.ComponentPath;
import com.huawei.deveco.sdkmanager.ohos.core.util.OhCorePropertiesUtil;

import java.util.List;
import java.util.Set;

/**
 * Define component common constant
 *
 */
public class OhComponentConstants {
    /**
     * Version that needs to be migrated
     */
    public static final List<String> MIGRATE_TOOLCHAINS_VERSION = List.of("3.0.0.0");

    /**
     * Version needs to be deleted
     */
    public static final List<String> NEED_DELETE_TOOLCHAINS_VERSION = List.of("3.1.0.0");

    /**
     * oh-unified-packaged JSON file in SDK
     */
    public static final String OH_UNI_PACKAGE = "oh-uni-package.json";

    /**
     * toolchains 3.0.0.0 APIVersion
     */
    public static final int TOOLCHAINS_3_0_0_0_API7_MAPPING = 7;

    /**
     * Minimum API version supported by the oh sdk downloader
     */
    public static final int OH_DOWNLOAD_MIN_COMPONENT_API = 9;

    /**
     * SDK versions to be ignored
     */
    public static final List<String> IGNORE_SDK_VERSIONS = List.of("5.0.1.0");

    /**
     * Provider ID corresponding to the SDK
     */
    public static final String OH_PROVIDER_ID = "ohos";

    /**
     * Specify the minimum component to be downloaded
     */
    public static final Set<String> OH_MIN_COMPONENT_PATH = Set.of(ComponentPath.TOOLCHAINS.value(),
            ComponentPath.JS.value(), ComponentPath.ETS.value(), ComponentPath.PREVIEWER.value());

    /**
     * Used for remote component filtering
     */
    public static final String OH_SUPPORT_VERSION = OhCorePropertiesUtil.INSTANCE.getValue("ohos.supportVersion");
}
