package com.huawei.deveco.projectmgmt.hos.utils;

/**
 * Hos 工程 项目有关常量
 */
public class HosCommonConstant {
    /**
     * KEY_PROJECT
     */
    public static final String KEY_PROJECT = "keyProject";

    /**
     * BUILD_DIR
     */
    public static final String BUILD_DIR = "build";

    /**
     * OHOS_TEST_NAME
     */
    public static final String OHOS_TEST_NAME = "ohosTest";

    /**
     * GRADLE_PATH_SEPARATOR
     */
    public static final String GRADLE_PATH_SEPARATOR = ":";

    /**
     * GRADLE_PATH_SEPARATOR_CHAR
     */
    public static final char GRADLE_PATH_SEPARATOR_CHAR = ':';

    /**
     * NAME_TYPE_MODULE_LENGTH
     */
    public static final int NAME_TYPE_MODULE_LENGTH = 31;

    /**
     * HOS_ADDON_PROVIDER_ID
     */
    public static final String HOS_ADDON_PROVIDER_ID = "hos-addon";

    /**
     * RELEASE_TYPE_DEFAULT_VALUE
     */
    public static final String RELEASE_TYPE_DEFAULT_VALUE = "Release";

    /**
     * RELEASE_TYPE_BETA_2
     */
    public static final String RELEASE_TYPE_BETA_2 = "Beta2";

    /**
     * API_VERSION_4
     */
    public static final int API_VERSION_4 = 4;

    /**
     * API_VERSION_5
     */
    public static final int API_VERSION_5 = 5;

    /**
     * API_VERSION_6
     */
    public static final int API_VERSION_6 = 6;

    /**
     * API_VERSION_7
     */
    public static final int API_VERSION_7 = 7;

    /**
     * 默认编译版本
     */
    public static final int HOS_COMPILE_SDK_VERSION = 7;

    /**
     * ATTR_API_VERSION
     */
    public static final String ATTR_API_VERSION = "apiVersion";

    /**
     * ATTR_COMPATIBLE
     */
    public static final String ATTR_COMPATIBLE = "compatible";

    /**
     * ATTR_TARGET
     */
    public static final String ATTR_TARGET = "target";

    /**
     * ATTR_RELEASE_TYPE
     */
    public static final String ATTR_RELEASE_TYPE = "releaseType";

    /**
     * {@link #BAD_INT_VALUE}
     */
    public static final int BAD_INT_VALUE = 0;

    /**
     * BUILD_TYPE_GRADLE
     */
    public static final String BUILD_TYPE_GRADLE = "gradle";

    /**
     * deveco
     */
    public static final String DEVECO = "deveco";

    /**
     * hos
     */
    public static final String HOS = "hos";

    /**
     * oh
     */
    public static final String OH = "oh";
}
