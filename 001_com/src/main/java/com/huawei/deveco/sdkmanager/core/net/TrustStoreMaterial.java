/*
 * Rebuilds a secret character array from resource files on the classpath, in a fixed chain. Three
 * hex components are XORed into a password, which feeds PBKDF2-HMAC-SHA256 with a hex salt to give
 * a root key. The root key decrypts a work key with AES-GCM, and the work key decrypts the final
 * material, which is decoded as UTF-8. Every step reads its input through loadString, and any
 * failure leaves loadKey as an IllegalStateException.
 */
package com.huawei.deveco.sdkmanager.core.net;

import com.huawei.deveco.sdkmanager.core.exception.CryptoException;
import com.huawei.deveco.sdkmanager.core.util.AesGcmUtil;
import com.huawei.deveco.sdkmanager.core.util.HexUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Handle the certificate
 */
class TrustStoreMaterial {
    /**
     * Iteration count handed to PBKDF2 in pBKDFEncrypt.
     */
    private static final int ITERATE_COUNT = 10000;

    /**
     * Derived key length in bits: 256 bits is 32 bytes, which pBKDFEncrypt renders as 64 hex
     * characters.
     */
    private static final int PB_KEY_LENGTH = 256;

    /**
     * Only the initial capacity of the StringBuilder in loadString; longer resources still load in
     * full.
     */
    private static final int KEY_LENGTH = 64;

    private static final String RES_SDK_CORE = "res/sdk-core";

    private static final String COMPONENT_ONE = "res/sdk-core/jk/a23";

    private static final String COMPONENT_TWO = "res/sdk-core/kc/0cc";

    private static final String COMPONENT_THREE = "res/sdk-core/gr/fcf";

    private static final String SALT = "res/sdk-core/c0/d9d";

    private static final String DATA = "res/sdk-core/cf/4a";

    private static final String WORK_KEY_DATA = "res/sdk-core/ha/c3a";

    /**
     * load the certificate
     *
     * @return key
     */
    public char[] loadKey() {
        try {
            // Order matters: the root key needs the combined components and salt, the work key
            // needs the root key, and the final data needs the work key.
            char[] component = loadComponent();
            byte[] componentSalt = HexUtil.hexString2ByteArray(loadString(SALT));
            // The root key comes back as a hex string and is turned back into 32 bytes just below,
            // where it serves as the AES key.
            String rootKey = pBKDFEncrypt(component, componentSalt);

            String workKeyMaterial = loadString(WORK_KEY_DATA);
            byte[] workKey = AesGcmUtil.decrypt(HexUtil.hexString2ByteArray(rootKey),
                HexUtil.hexString2ByteArray(workKeyMaterial));

            String trustMaterial = loadString(DATA);
            byte[] decrypt = AesGcmUtil.decrypt(workKey, HexUtil.hexString2ByteArray(trustMaterial));
            String trustKey = new String(decrypt, StandardCharsets.UTF_8);
            return trustKey.toCharArray();
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | IllegalStateException | CryptoException e) {
            throw new IllegalStateException("Load trust material failed", e);
        }
    }

    private char[] loadComponent() {
        String certificateComponentOne = loadString(COMPONENT_ONE);
        String certificateComponentTwo = loadString(COMPONENT_TWO);
        String certificateComponentThree = loadString(COMPONENT_THREE);
        return combinedComponents(certificateComponentOne, certificateComponentTwo, certificateComponentThree);
    }

    /**
     * Lines are joined with no separator, so a hex value split over several lines, or ending in a
     * newline, reads as one string.
     */
    private String loadString(String materialPath) {
        StringBuilder sb = new StringBuilder(KEY_LENGTH);
        try (InputStream ins = getClass().getClassLoader().getResourceAsStream(materialPath);
             InputStreamReader reader = new InputStreamReader(ins, StandardCharsets.UTF_8);
             BufferedReader bufferedReader = new BufferedReader(reader)) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            // The IOException is dropped rather than attached as a cause; loadKey then wraps this
            // exception again.
            throw new IllegalStateException();
        }
        return sb.toString();
    }

    /**
     * Runs the password and salt through PBKDF2WithHmacSHA256 and returns the derived bytes as
     * hex.
     */
    private static String pBKDFEncrypt(char[] password, byte[] salt)
        throws NoSuchAlgorithmException, InvalidKeySpecException {
        PBEKeySpec spec = new PBEKeySpec(password, salt, ITERATE_COUNT, PB_KEY_LENGTH);
        SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
        byte[] hash = skf.generateSecret(spec).getEncoded();
        return HexUtil.byteArray2HexString(hash);
    }

    private char[] combinedComponents(String first, String second, String third) {
        byte[] c1 = HexUtil.hexString2ByteArray(first);
        byte[] c2 = HexUtil.hexString2ByteArray(second);
        byte[] c3 = HexUtil.hexString2ByteArray(third);
        // The XOR needs all three arrays to have the same length; unequal lengths stop the chain
        // here.
        if (!checkLength(c1, c2, c3)) {
            throw new IllegalStateException("combined component failed");
        }
        int len = c1.length;
        byte[] combined = new byte[len];
        for (int i = 0; i < len; i++) {
            // Each output byte is the XOR of the three inputs at that index, e.g. 0x0F ^ 0x33 ^
            // 0x55 gives 0x69.
            combined[i] = (byte)(c1[i] ^ c2[i] ^ c3[i]);
        }
        return new String(combined, StandardCharsets.UTF_8).toCharArray();
    }

    private boolean checkLength(byte[] bytes1, byte[] bytes2, byte[] bytes3) {
        if (bytes1.length != bytes2.length) {
            return false;
        }
        if (bytes1.length != bytes3.length) {
            return false;
        }
        return true;
    }
}
