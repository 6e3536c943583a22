package com.huawei.deveco.hdclib.ohos.hdc;

import com.huawei.deveco.hdclib.ohos.utils.HdcUtil;

/**
 * Names and fixed texts of the hdc command-line tool.
 */
public final class HdcConstants {
    /**
     * File name of the hdc executable.
     */
    public static final String FN_HDC = "hdc" + HdcUtil.ext(".exe", "");

    /**
     * File name of the older hdc_std executable.
     */
    public static final String FN_HDC_STD = "hdc_std" + HdcUtil.ext(".exe", "");

    /**
     * Text returned in place of the output when a command does not finish in time.
     */
    public static final String COMMAND_TIME_OUT = "exec command time out";

    /**
     * Port the hdc server listens on unless OHOS_HDC_SERVER_PORT names another.
     */
    public static final int DEFAULT_SERVER_PORT = 8710;

    private HdcConstants() {
    }
}
