package com.huawei.deveco.common.grs.util;

import com.huawei.deveco.sdkmanager.core.util.HexUtil;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Key derivation for the trust store material.
 */
public final class EncryptUtil {
    private static final int ITERATE_COUNT = 10000;

    private static final int PB_KEY_LENGTH = 256;

    private EncryptUtil() {
    }

    /**
     * Derives a 256-bit key from a password with PBKDF2WithHmacSHA256.
     *
     * @param password password
     * @param salt salt
     * @return the key as hex
     * @throws NoSuchAlgorithmException when the JDK lacks the algorithm
     * @throws InvalidKeySpecException when the password or salt cannot be used
     */
    public static String pBKDFEncrypt(char[] password, byte[] salt)
        throws NoSuchAlgorithmException, InvalidKeySpecException {
        PBEKeySpec spec = new PBEKeySpec(password, salt, ITERATE_COUNT, PB_KEY_LENGTH);
        SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
        return HexUtil.byteArray2HexString(skf.generateSecret(spec).getEncoded());
    }
}
