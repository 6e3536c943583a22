/*
 * Maps each diagnostic outcome to a fixed integer read through getCode; PASS is 0 and every other
 * constant carries a four-digit code, for example RAM_WARNING gives 1001 and OS_MAC_NOT_PASSED
 * gives 1152.
 */
package com.huawei.deveco.doctor.core.constant;

public enum DiagResultCode {

    PASS(0),

    RAM_WARNING(1001),

    RAM_NOT_PASSED(1051),

    OS_WINDOWS_NOT_PASSED(1151),

    OS_MAC_NOT_PASSED(1152),

    OS_OTHERS_NOT_PASSED(1153),

    HOS_SDK_NOT_PASSED(1851),

    NETWORK_NOT_PASSED(1251),

    NODE_NETWORK_NOT_PASSED(1551),

    NODE_LOCATION_NOT_PASSED(1651),

    NODE_VERSION_NOT_PASSED(1652),

    OHPM_NETWORK_NOT_PASSED(1951),

    OHPM_LOCATION_NOT_PASSED(2051),

    OHPM_VERSION_NOT_PASSED(2052),

    OHPM_NODE_NOT_PASSED(2053);

    private final int code;

    DiagResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
