package com.huawei.deveco.projectmgmt.ohos.signature.common;

/**
 * common constants
 */
public class CommonConstants {
    /**
     * CSR_FILE_SUFFIX.
     */
    public static final String CSR_FILE_SUFFIX = ".csr";

    /**
     * STORE_FILE_SUFFIX.
     */
    public static final String STORE_FILE_SUFFIX = ".p12";

    /**
     * .cer FILE_SUFFIX.
     */
    public static final String CERT_SUFFIX = ".cer";

    /**
     * .p7b FILE_SUFFIX.
     */
    public static final String PROFILE_SUFFIX = ".p7b";

    /**
     * STORE_FILE.
     */
    public static final String STORE_FILE = "storeFile";

    /**
     * PROFILE.
     */
    public static final String PROFILE = "profile";

    /**
     * CERT_PATH.
     */
    public static final String CERT_PATH = "certpath";

    /**
     * FILE_SIZE.
     */
    public static final int FILE_SIZE = 1024;

    /**
     * API version 8.
     */
    public static final int API_8 = 8;

    /**
     * KEY_STORE_PASSWORD.
     */
    public static final String KEY_STORE_PASSWORD = "storePassword";

    /**
     * KEY_CERTPATH.
     */
    public static final String KEY_CERTPATH = "certpath";

    /**
     * KEY_KEYALIAS.
     */
    public static final String KEY_KEYALIAS = "keyAlias";

    /**
     * KEY_KEYPASSWORD.
     */
    public static final String KEY_KEYPASSWORD = "keyPassword";

    /**
     * KEY_PROFILE.
     */
    public static final String KEY_PROFILE = "profile";

    /**
     * KEY_STOREFILE.
     */
    public static final String KEY_STOREFILE = "storeFile";
}
