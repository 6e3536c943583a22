package com.huawei.deveco.projectmgmt.ohos.utils;

import com.google.common.collect.ImmutableSet;
import com.huawei.deveco.projectmodel.ohos.util.DeviceType;

import java.util.Set;

/**
 * Common Constant
 */
public class CommonConstant {
    /**
     * Empty string.
     */
    public static final String EMPTY_STR = "";

    /**
     * Make sure the instance never changes after it's assigned. Thread-safe.
     * <p>
     * Construct equivalent to Collections.unmodifiableSet
     */
    public static final Set<String> SUPPORT_SERVICE_WIDGET = ImmutableSet.of(DeviceType.DEFAULT.getDeviceId(),
        DeviceType.TABLET.getDeviceId());

    /**
     * Like SUPPORT_SERVICE_WIDGET, but it also includes PHONE. The set is immutable.
     */
    public static final Set<String> ADD_ON_MODULE_SUPPORT_SERVICE_WIDGET = ImmutableSet.of(DeviceType.DEFAULT.getDeviceId(),
        DeviceType.PHONE.getDeviceId(), DeviceType.TABLET.getDeviceId());

    /**
     * Property key for the IDE version.
     */
    public static final String IDE_KEY_VERSION = "project.ide.version";

    /**
     * Scoped package name used as a dependency key.
     */
    public static final String KEY_HVIGOR = "@ohos/hvigor";

    public static final String KEY_HVIGOR_OHOS_PLUGIN = "@ohos/hvigor-ohos-plugin";

    public static final String KEY_HYPIUM = "@ohos/hypium";

    public static final String HVIGOR = "hvigor";

    public static final String BUILD_TYPE = "buildType";

    /**
     * Properties key under which a bundle name is saved.
     */
    public static final String PROPERTIES_BUNDLE_NAME_KEY = "SAVED_BUNDLE_NAME";

    /**
     * Max length for module name
     */
    public static final int MODULE_NAME_MAX_LENGTH = 31;

    /**
     * OhosTest target
     */
    public static final String OHOS_TEST_TARGET_NAME = "ohosTest";

    /**
     * cpp dir name
     */
    public static final String CPP_DIR = "cpp";

    /**
     * default cnapi name
     */
    public static final String DEFAULT_CREATE_CNAPI = "CNapi";

    /**
     * Cloud Program Project Name
     */
    public static final String CLOUD_PROGRAM_PROJECT_NAME = "CloudProgram";

    /**
     * Openharmony
     */
    public static final String OHOS = "ohos";

    /**
     * Kept as a separate value from OHOS ("ohos").
     */
    public static final String HOS = "hos";

    /**
     * App Module
     */
    public static final String APPLICATION_KEY = "Application";

    /**
     * Atomic Service Module
     */
    public static final String ATOMIC_SERVICE_KEY = "Atomic Service";

    /**
     * npm lock file
     */
    public static final String PACKAGE_JSON_LOCK_FILE = "package-lock.json";
}
