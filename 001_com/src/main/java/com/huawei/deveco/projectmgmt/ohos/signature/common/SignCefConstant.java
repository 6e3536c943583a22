package com.huawei.deveco.projectmgmt.ohos.signature.common;

/**
 * sign config cef constant
 */
public class SignCefConstant {
    /**
     * obtain certificate fingerprint
     */
    public static final String EVENT_OBTAIN_CER_FINGERPRINT = "ObtainCerFingerprint";

    /**
     * load signature configuration data
     */
    public static final String EVENT_LOAD_SIGN_CONFIG_DATA = "LoadSignConfigData";

    /**
     * choose directory for sign
     */
    public static final String EVENT_CHOOSE_DIR_SIGN = "ChooseDirSign";

    /**
     * open sign configuration help
     */
    public static final String EVENT_OPEN_SIGN_CONFIG_HELP = "OpenSignConfigHelp";
}
