/*
 * Validates the signing inputs a user supplies: password strength through PasswordValidator, and
 * the keystore, profile and certificate file paths. Each path check normalizes the string first,
 * then requires the file to exist, then requires the normalized path to end with the matching
 * suffix. Any failure throws ConfigurationException with a bundle message. Because the existence
 * check runs first, a missing file reports the existence error even when its suffix is also wrong.
 * The three path checks differ only in suffix and message keys.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils;

import com.huawei.deveco.projectmgmt.ohos.utils.StringNormalizer;
import com.huawei.deveco.common.security.util.PasswordValidator;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.resources.SignatureMgmtBundle;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;

/**
 * path util
 */
public class PathUtil {

    /**
     * Store file suffix
     */
    public static final String STORE_FILE_SUFFIX = ".p12";

    /**
     * Profile file suffix
     */
    public static final String PROFILE_FILE_SUFFIX = ".p7b";

    /**
     * CertPath file suffix
     */
    public static final String CERTPATH_FILE_SUFFIX = ".cer";

    /**
     * Check password strength
     *
     * @param password password
     * @return is strong enough password
     */
    public static boolean checkPassword(char[] password) {
        // Turns the validator's exception into a boolean: true only when checkPasswordStrength
        // returns without throwing.
        try {
            PasswordValidator.checkPasswordStrength(password);
            return true;
        } catch (com.huawei.deveco.common.security.util.SecurityException e) {
            return false;
        }
    }

    /**
     * Check key store file
     *
     * @param keyStorePath keyStore file path
     * @throws ConfigurationException config exception
     */
    public static void checkKeyStorePath(String keyStorePath) throws ConfigurationException {
        // Both the existence test and the suffix test use this normalized string, not the raw
        // argument.
        String normalizesPath = StringNormalizer.normalize(keyStorePath);
        File keyStoreFile = new File(normalizesPath);
        if (!keyStoreFile.exists()) {
            throw new ConfigurationException(SignatureMgmtBundle.message("store.file.exist.error"));
        }
        // For example, an existing "/work/debug.p12" passes, while an existing "/work/debug.pfx"
        // fails here with the store.file.end.error message.
        if (!StringUtil.endsWith(normalizesPath, STORE_FILE_SUFFIX)) {
            throw new ConfigurationException(SignatureMgmtBundle.message("store.file.end.error"));
        }
    }

    /**
     * Check profile file
     *
     * @param profilePath profile file path
     * @throws ConfigurationException config exception
     */
    public static void checkProfilePath(String profilePath) throws ConfigurationException {
        String normalizesPath = StringNormalizer.normalize(profilePath);
        File keyStoreFile = new File(normalizesPath);
        // Only an existing profile reaches the suffix test below.
        if (!keyStoreFile.exists()) {
            throw new ConfigurationException(SignatureMgmtBundle.message("profile.file.exist.error"));
        }
        // The profile must end with ".p7b"; a correct suffix does not help if the file is missing,
        // because the check above throws first.
        if (!StringUtil.endsWith(normalizesPath, PROFILE_FILE_SUFFIX)) {
            throw new ConfigurationException(SignatureMgmtBundle.message("profile.file.end.error"));
        }
    }

    /**
     * Check certpath file
     *
     * @param certPath certPath file path
     * @throws ConfigurationException config exception
     */
    public static void checkCertpathPath(String certPath) throws ConfigurationException {
        String normalizesPath = StringNormalizer.normalize(certPath);
        File keyStoreFile = new File(normalizesPath);
        // Same order as the other checks: existence first, then the ".cer" suffix.
        if (!keyStoreFile.exists()) {
            throw new ConfigurationException(SignatureMgmtBundle.message("certpath.file.exist.error"));
        }
        if (!StringUtil.endsWith(normalizesPath, CERTPATH_FILE_SUFFIX)) {
            throw new ConfigurationException(SignatureMgmtBundle.message("certpath.file.end.error"));
        }
    }
}
