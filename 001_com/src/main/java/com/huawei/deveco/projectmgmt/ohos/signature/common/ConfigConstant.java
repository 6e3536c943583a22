package com.huawei.deveco.projectmgmt.ohos.signature.common;

import com.huawei.deveco.projectmgmt.ohos.signature.utils.SignConfigFuncUtil;

/**
 * config constants
 */
public class ConfigConstant {
    /**
     * auto debugKey keystore
     */
    public static final String AUTO_KRY_STORE = SignConfigFuncUtil.getDebugData();

    /**
     * public key signature algorithm
     */
    public static final String SIGN_ALG = OhosSignatureMgmtBundle.message("auto.sign.sign.algorithm");

    /**
     * flag false
     */
    public static final String FLAG_FALSE = "false";
    /**
     * double quotation
     */
    public static final String DOUBLE_QUOTATION = "\"";
    /**
     * debug krystore
     */
    public static final String KRY_STORE = AUTO_KRY_STORE;

    /**
     * debug kryAlias
     */
    public static final String KRY_ALIAS = "debugKey";
    /**
     * empty
     */
    public static final int SIGN_ITEM_EMPTY = 0;
    /**
     * not empty
     */
    public static final int SIGN_ITEM_NOT_EMPTY = 1;

    /**
     * exist and empty
     */
    public static final int SIGN_ITEM_EXISTS_EMPTY = 2;

    /**
     * KEY_MATERIAL = material
     */
    public static final String KEY_MATERIAL = "material";

    /**
     * KEY_SIGNING_CONFIGS = signingConfigs
     */
    public static final String KEY_SIGNING_CONFIGS = "signingConfigs";

    /**
     * KEY_NAME = name
     */
    public static final String KEY_NAME = "name";

    /**
     * VERIFY_PROFILE = verify-profile
     */
    public static final String VERIFY_PROFILE = "verify-profile";

    /**
     * BUNDLE_INFO = bundle-info
     */
    public static final String BUNDLE_INFO = "bundle-info";

    /**
     * BUNDLE_NAME = bundle-name
     */
    public static final String BUNDLE_NAME = "bundle-name";

    /**
     * DIST_CERT = distribution-certificate
     */
    public static final String DIST_CERT = "distribution-certificate";

    /**
     * DEV_CERT = development-certificate
     */
    public static final String DEV_CERT = "development-certificate";

}
