package com.huawei.deveco.projectmgmt.ohos.signature.common;

/**
 * OpenHarmony Sdk error code.
 */
public final class CommonCode {
    /**
     * Error code.
     */
    public static final int OHOS_SDK_ERROR = 1000;

    /**
     * GENERATE FILE ERROR.
     */
    public static final int GENERATE_FILE_ERROR = 1101;

    /**
     * INVALID_TEMPLATE_FORMAT.
     */
    public static final int INVALID_TEMPLATE_FORMAT = 1102;

    /**
     * BUNDLE NAME EMPTY.
     */
    public static final int BUNDLE_NAME_EMPTY = 1103;

    /**
     * INVALID_TEMPLATE_FILE.
     */
    public static final int INVALID_TEMPLATE_FILE = 1104;

    /**
     * NO_OHOS_DEVICE.
     */
    public static final int NO_OHOS_DEVICE = 1105;

    /**
     * Error Code, constructor.
     */
    private CommonCode() {
    }
}
