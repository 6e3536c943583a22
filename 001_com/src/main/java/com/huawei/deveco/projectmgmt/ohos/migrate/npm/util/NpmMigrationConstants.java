package com.huawei.deveco.projectmgmt.ohos.migrate.npm.util;

/**
 * npm工程迁移参数类
 *
 */
public class NpmMigrationConstants {
    /**
     * .npmrc file
     */
    public static final String NPMRC = ".npmrc";

    /**
     * .ohpmrc file
     */
    public static final String OHPMRC = ".ohpmrc";

    /**
     * hvigorw.bat file
     */
    public static final String HVIGOR_BAT = "hvigorw.bat";

    /**
     * hvigorw file
     */
    public static final String HVIGOR_SH = "hvigorw";

    /**
     * hvigor-config.json5 file
     */
    public static final String HVIGOR_CONFIG = "hvigor-config.json5";

    /**
     * hvigor-wrapper.js file
     */
    public static final String HVIGOR_WRAPPER = "hvigor-wrapper.js";

    /**
     * hvigor dir
     */
    public static final String FOLDER_HVIGOR = "hvigor";

    /**
     * cpp related path
     */
    public static final String CPP_RELATED_PATH = "src/main/cpp";
}
