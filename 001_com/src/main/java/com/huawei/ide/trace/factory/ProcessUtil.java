/*
 * Derives a key from a password and salt with PBKDF2, using an algorithm name read from
 * KEProperties, and returns the derived bytes as lowercase hex.
 */
package com.huawei.ide.trace.factory;

import com.huawei.ide.trace.conf.KEProperties;
import com.intellij.openapi.diagnostic.Logger;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The encrypted tool class
 *
 */
public class ProcessUtil {

    private static final Logger LOG = Logger.getInstance(ProcessUtil.class);

    private static final String TAG = "EncryptUtil";

    private static final String PBKDF2_WITH_HMAC_SHA256 = KEProperties.getProperty("PBKDF2_WITH_HMAC_SHA256");

    /**
     * The iteration count passed to PBEKeySpec; changing it changes every derived output.
     */
    private static final Integer PBKDF_TIMES = 10000;

    /**
     * Gets the KDF process results
     *
     * @param password char[]
     * @param salt     origin string
     * @return encrypted string
     */
    static String pbkdfEncrypt(char[] password, byte[] salt) {
        try {
            int iterations = PBKDF_TIMES;

            // A 128-bit output length gives 16 bytes, so a successful result is 32 hex characters.
            PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, HexUtil.AES_LENGTH);
            SecretKeyFactory skf = SecretKeyFactory.getInstance(PBKDF2_WITH_HMAC_SHA256);
            byte[] hash = skf.generateSecret(spec).getEncoded();
            return HexUtil.byteArray2HexString(hash);
        } catch (InvalidKeySpecException e) {
            // Both failure paths log and fall through to the final empty-string return, so an
            // empty string signals failure.
            LOG.error(TAG, "getAuthToken() encryptPBKDF2 Invalid key specification !");
        } catch (NoSuchAlgorithmException e) {
            LOG.error(TAG, "getAuthToken() encryptPBKDF2 No such algorithm!");
        }
        return "";
    }

}
