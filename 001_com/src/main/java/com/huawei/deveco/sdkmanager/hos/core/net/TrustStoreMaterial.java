/*
 * Recovers the trust store password from bundled resource files. Three hex components of equal
 * length are XORed byte by byte into a passphrase. PBKDF2WithHmacSHA256 with a bundled hex salt
 * turns that passphrase into a 256-bit root key. The root key AES-GCM decrypts a work key, and the
 * work key decrypts the password. Each file is read whole from the class path with line breaks
 * dropped, and failures along the way end as IllegalStateException.
 */
package com.huawei.deveco.sdkmanager.hos.core.net;

import com.huawei.deveco.sdkmanager.core.util.HexUtil;
import com.huawei.deveco.sdkmanager.hos.core.exception.CryptoException;
import com.huawei.deveco.sdkmanager.hos.core.util.AesGcmUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

class TrustStoreMaterial {
    /**
     * 10000 iterations and a 256-bit output give a 32-byte root key.
     */
    private static final int ITERATE_COUNT = 10000;
    private static final int PB_KEY_LENGTH = 256;
    /**
     * Only the initial StringBuilder capacity in loadString; longer files are still read in full.
     */
    private static final int KEY_LENGTH = 64;
    private static final String RES_SDK_HOS_CORE = "res/sdk-hos-core";
    private static final String COMPONENT_ONE = RES_SDK_HOS_CORE + "/jk/a23";
    private static final String COMPONENT_TWO = RES_SDK_HOS_CORE + "/kc/0cc";
    private static final String COMPONENT_THREE = RES_SDK_HOS_CORE + "/gr/fcf";
    private static final String SALT = RES_SDK_HOS_CORE + "/c0/d9d";
    private static final String DATA = RES_SDK_HOS_CORE + "/cf/4a";
    private static final String WORK_KEY_DATA = RES_SDK_HOS_CORE + "/ha/c3a";

    /**
     * Order matters: each decryption uses the key produced by the step before it, so the root key
     * must exist before the work key, and the work key before the password. The listed crypto
     * exceptions and any IllegalStateException from reading are rewrapped with one message. The
     * result is the UTF-8 decoding of the final plaintext.
     */
    public char[] loadKey() {
        try {
            // 密钥分量（明文），加载三个文件中的密钥分量
            char[] component = loadComponent();

            // 盐（16进制），加载盐值并转换为字节数组
            byte[] componentSalt = HexUtil.hexString2ByteArray(loadString(SALT));

            // 生成根密钥
            String rootKey = pBKDFEncrypt(component, componentSalt);

            // 密文工作密钥（16进制），加载工作密钥数据
            String workKeyMaterial = loadString(WORK_KEY_DATA);

            // 使用根密钥解密得到工作密钥
            byte[] workKey = AesGcmUtil.decrypt(
                    HexUtil.hexString2ByteArray(rootKey),
                    HexUtil.hexString2ByteArray(workKeyMaterial)
            );

            // 密文数据（16进制），加载信任库口令密文
            String trustMaterial = loadString(DATA);

            // 使用工作密钥解密得到信任库口令
            byte[] decrypt = AesGcmUtil.decrypt(workKey, HexUtil.hexString2ByteArray(trustMaterial));

            // 转换为字符串并转为字符数组
            String trustKey = new String(decrypt, StandardCharsets.UTF_8);
            return trustKey.toCharArray();
        } catch (
                NoSuchAlgorithmException | InvalidKeySpecException
                | IllegalStateException | CryptoException e) {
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
     * Appends all lines without separators, so a hex value split over several lines, or ending in
     * a newline, reads back as one unbroken string; an I/O failure becomes an
     * IllegalStateException.
     */
    private String loadString(String materialPath) {
        StringBuilder sb = new StringBuilder(KEY_LENGTH);
        try (
                InputStream ins = getClass().getClassLoader().getResourceAsStream(materialPath);
                InputStreamReader reader = new InputStreamReader(ins, StandardCharsets.UTF_8);
                BufferedReader bufferedReader = new BufferedReader(reader)) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            throw new IllegalStateException();
        }
        return sb.toString();
    }

    /**
     * 使用PBKDF2WithHmacSHA256算法由密码派生密钥
     *
     * @param password 密码字符数组
     * @param salt     盐值字节数组
     * @return 派生密钥的16进制字符串
     * @throws NoSuchAlgorithmException 当指定的算法不存在时抛出
     * @throws InvalidKeySpecException  当密钥规范无效时抛出
     */
    private static String pBKDFEncrypt(char[] password, byte[] salt)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Example: the passphrase chars plus the salt, over 10000 rounds with 256 output bits,
        // give 32 key bytes, returned hex-encoded and decoded back to bytes by loadKey before use
        // with AES.
        PBEKeySpec spec = new PBEKeySpec(password, salt, ITERATE_COUNT, PB_KEY_LENGTH);
        SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
        byte[] hash = skf.generateSecret(spec).getEncoded();
        return HexUtil.byteArray2HexString(hash);
    }

    /**
     * 合并三个16进制字符串组件
     *
     * @param first  第一个16进制字符串
     * @param second 第二个16进制字符串
     * @param third  第三个16进制字符串
     * @return 合并后的字符数组
     */
    private char[] combinedComponents(String first, String second, String third) {
        byte[] c1 = HexUtil.hexString2ByteArray(first);
        byte[] c2 = HexUtil.hexString2ByteArray(second);
        byte[] c3 = HexUtil.hexString2ByteArray(third);

        // XOR needs equal lengths; with mismatched components the loop would index past the
        // shorter array, so the call fails early with a clear message instead.
        if (!checkLength(c1, c2, c3)) {
            throw new IllegalStateException("combined component failed");
        }

        int len = c1.length;
        byte[] combined = new byte[len];

        for (int i = 0; i < len; i++) {
            // Example: component bytes 0x0F, 0xF0 and 0x33 combine to 0x0F^0xF0^0x33 = 0xFF^0x33 =
            // 0xCC; the combined bytes are then decoded as UTF-8 into the passphrase.
            combined[i] = (byte) (c1[i] ^ c2[i] ^ c3[i]);
        }
        return new String(combined, StandardCharsets.UTF_8).toCharArray();
    }

    /**
     * True only when all three arrays have the same length; three empty arrays pass and combine to
     * an empty array.
     */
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
