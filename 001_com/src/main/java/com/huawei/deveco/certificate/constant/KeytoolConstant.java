/*
 * Holds the shared strings for driving keytool: distinguished-name attribute keys, keytool
 * command-line flags, operation selectors and property keys. CertificateManager builds its keytool
 * argument lists from these flags and chooses the keytool operation with GENERATE_KEY.
 * NewKeyStoreConfigPanel reads LAST_KEYSTORE_PATH from the project properties.
 */
package com.huawei.deveco.certificate.constant;

import com.huawei.deveco.certificate.common.CertificateBundle;

/**
 * Keytool constants.
 */
public class KeytoolConstant {
    /**
     * Attribute keys of an X.500 distinguished name, which is the format of the keytool -dname
     * value.
     */
    public static final String FIRST_AND_LAST_NAME = "CN";
    public static final String ORGANIZATIONAL_UNIT = "OU";
    public static final String ORGANIZATION = "O";
    public static final String CITY_OR_LOCALITY = "L";
    public static final String STATE_OR_PROVINCE = "ST";
    public static final String COUNTRY_CODE = "C";
    /**
     * A distinguished name with every attribute present but empty, comma-separated in the same
     * order as the keys above.
     */
    public static final String EMPTY_DNAME = "CN=,OU=,O=,L=,ST=,C=";
    public static final String COMMA = ",";
    /**
     * Option names passed to keytool; they are also used as keys of the command map read by
     * CertificateManager.
     */
    public static final String ALIAS_PARAMETER = "-alias";
    public static final String DNAME_PARAMETER = "-dname";
    public static final String KEY_STORE_PARAMETER = "-keystore";
    public static final String STORE_PASS_PARAMETER = "-storepass";
    public static final String FILE_PARAMETER = "-file";
    public static final String KEY_PASS_PARAMETER = "-keypass";
    public static final String KEY_ALG_PARAMETER = "-keyalg";
    public static final String KEY_SIZE_PARAMETER = "-keysize";
    public static final String VALIDITY_PARAMETER = "-validity";
    /**
     * Loaded from the message bundle when the class initialises, unlike the literal constants.
     */
    public static final String KEY_ALG = CertificateBundle.message("keytool.key.alg");
    public static final String KEY_SIZE = CertificateBundle.message("keytool.key.size");
    /**
     * Operation selector: CertificateManager runs -genkeypair for this value and -certreq for any
     * other value.
     */
    public static final String GENERATE_KEY = "generateKey";
    public static final String GENERATE_CSR = "generateCSR";
    public static final String CSR_PATH = "csrPath";
    /**
     * Project property keys that remember the last chosen output paths between dialogs.
     */
    public static final String LAST_KEYSTORE_PATH = "last_keystore_path";
    public static final String LAST_CSR_PATH = "last_csr_path";
}
