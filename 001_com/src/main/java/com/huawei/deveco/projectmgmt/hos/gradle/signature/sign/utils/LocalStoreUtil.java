/*
 * Encrypts string values with a key read or created at the auto-sign path and keeps them as hex
 * text in the project's PropertiesComponent, then decrypts them on read. store and get both take
 * the key file location from getSignPath, so a stored value can be read back only while that key
 * file is unchanged. Crypto failures are logged as warnings rather than thrown; get then returns
 * null.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils;

import com.huawei.deveco.common.security.encrypt.CryptoKit;
import com.huawei.deveco.common.security.encrypt.CryptoKitFactory;
import com.huawei.deveco.common.security.encrypt.KeyManager;
import com.huawei.deveco.common.security.exception.CryptoException;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.resources.SignatureMgmtBundle;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

/**
 * Local store util
 */
public final class LocalStoreUtil {
    private static final Logger LOGGER = Logger.getInstance(LocalStoreUtil.class);

    /**
     * The cipher algorithm name comes from the resource bundle and is fixed once, when the class
     * loads.
     */
    private static final CryptoKit CRYPTO_KIT =
            CryptoKitFactory.getInstance(SignatureMgmtBundle.message("auto.sign.crypto.algorithm"));

    private static final KeyManager KEY_MANAGER = new KeyManager();

    private LocalStoreUtil() {
    }

    /**
     * store
     *
     * @param project Project
     * @param key key
     * @param value value
     */
    public static void store(Project project, String key, String value) {
        try {
            // The key is created on first use and reused afterwards, so values written by earlier
            // calls stay decryptable.
            byte[] encrpyKey = KEY_MANAGER.readOrCreateKey(getSignPath());
            String encryptValue = CRYPTO_KIT.encrypt2Hex(encrpyKey, value);
            // Stored under the caller's key; if encryption fails, nothing is written and any
            // earlier value for that key remains.
            PropertiesComponent.getInstance(project).setValue(key, encryptValue);
        } catch (CryptoException | IllegalStateException e) {
            // Only a fixed message is logged, so neither the key nor the value reaches the log.
            LOGGER.warn("LocalStoreUtil store value failed.");
        }
    }

    private static String getSignPath() {
        return CommonUtil.checkAutoFilePath();
    }

    /**
     * get
     *
     * @param project Project
     * @param key    key
     * @return value
     */
    public static String get(Project project, String key) {
        String encrpyValue = PropertiesComponent.getInstance(project).getValue(key);
        byte[] encrpyKey = KEY_MANAGER.readOrCreateKey(getSignPath());
        String value = null;
        try {
            value = CRYPTO_KIT.decryptHex2Str(encrpyKey, encrpyValue);
        } catch (CryptoException e) {
            LOGGER.warn("LocalStoreUtil get value failed.");
        }
        // Null when decryption threw CryptoException.
        return value;
    }
}
