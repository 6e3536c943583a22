/*
 * Turns keystore passwords into hex ciphertext and back using a per-directory key from
 * KEY_MANAGER, where the directory is the parent of the store file path. CRYPTO_KIT is chosen once
 * by an algorithm name read from the certificate resource bundle, and both methods share it.
 */
package com.huawei.deveco.certificate.util;

import com.huawei.deveco.certificate.common.CertificateBundle;
import com.huawei.deveco.common.security.encrypt.CryptoKit;
import com.huawei.deveco.common.security.encrypt.CryptoKitFactory;
import com.huawei.deveco.common.security.encrypt.KeyManager;
import com.huawei.deveco.common.security.exception.CryptoException;
import com.huawei.deveco.projectmgmt.ohos.utils.StringNormalizer;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class CryptUtil {
    private static final Logger LOGGER = Logger.getInstance(CryptUtil.class);
    private static final KeyManager KEY_MANAGER = new KeyManager();
    private static final CryptoKit CRYPTO_KIT = CryptoKitFactory.getInstance(CertificateBundle.message("crypt.encryption"));
    public static String getEncryptPassword(String storeFile, char[] passwords) {
        if (StringUtil.isEmpty(storeFile)) {
            return "";
        }

        if (passwords == null || passwords.length == 0) {
            return "";
        }

        // The key is tied to the folder holding the store file, so store files in the same folder
        // share one key; a bare file name with no parent gives a null directory here.
        String materialDir = new File(StringNormalizer.normalize(storeFile)).getParent();
        byte[] encrpyKey;
        try {
            encrpyKey = KEY_MANAGER.readOrCreateKey(materialDir);
        } catch (IllegalStateException e1) {
            LOGGER.warn("getEncryptPassword exception:" + e1.getMessage());
            try {
                FileUtils.deleteDirectory(new File(materialDir + File.separator + "material"));
            } catch (IOException e2) {
                LOGGER.warn("delete materialDir failed," + e2.getMessage());
            }
            encrpyKey = KEY_MANAGER.readOrCreateKey(materialDir);
        }
        return CRYPTO_KIT.encrypt2Hex(encrpyKey, new String(passwords));
    }

    public static String getDecryptStorePassword(String storePassword,String storeFile) {
        if (StringUtil.isEmpty(storeFile)) {
            return "";
        }
        String materialDir = new File(storeFile).getParent();
        //Key存放的二级目录
        String decrptStorePassword = null;
        try {
            byte[] encrpyKey = KEY_MANAGER.readOrCreateKey(materialDir);
            decrptStorePassword = CRYPTO_KIT.decryptHex2Str(encrpyKey, storePassword);
            // A null decryption result becomes an empty string, but a CryptoException leaves the
            // result null, so callers can receive either value.
            if (decrptStorePassword == null) {
                decrptStorePassword = "";
            }
        } catch (CryptoException e) {
            LOGGER.warn(e);
        }
        return decrptStorePassword;
    }



}
