/*
 * Groups the string constants used by the embedded browser view: two field keys for query
 * messages, followed by event and configuration identifiers.
 */
package com.huawei.deveco.doctor.ohos.ide.cef;

public class CefQueryConstant {
    /**
     * The values are plain strings matched as written, so renaming a constant is harmless but
     * changing its value changes what it identifies.
     */
    public static final String QUERY_KEY = "key";
    public static final String QUERY_DATA = "data";

    /**
     * This event value is path-like, while the other event values are bare names; keep each
     * exactly as written.
     */
    public static final String EVENT_GET_THEME_DATA = "/common/getThemeData";
    public static final String EVENT_LOAD_DIAG = "LoadDiag";
    public static final String EVENT_EXECUTE_DIAG = "ExecuteDiag";
    public static final String SHOW_NPM_CONFIG = "npmConfig";
    public static final String NPM_HELP_DOCUMENT = "npmHelpDocument";
    public static final String HOS_SDK_PATH = "hosSdkPath";
    public static final String SUPPORT_OPERATING_SYSTEM = "supportOperatingSystem";
    public static final String NETWORK_CONFIG = "networkConfig";
    public static final String NODE_LOCATION_CONFIG = "nodeLocationConfig";
    public static final String OHPM_INSTALL_CONFIG = "ohpmInstallConfig";
    public static final String SHOW_OHPM_CONFIG = "showOhpmConfig";
    public static final String OHPM_HELP_DOCUMENT = "ohpmHelpDocument";
    public static final String EVENT_EXECUTE_TRACE = "ExecuteTrace";

}
