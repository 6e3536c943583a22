/*
 * Recovers the keystore password that GrsHttpClient.loadContext passes to KeyStore.load, from hex
 * text in six classpath resources. loadKey XORs three component resources into one secret. It
 * hands that secret and a salt resource to EncryptUtil.pBKDFEncrypt to get a hex root key. It
 * decrypts a work key with the root key, then decrypts the password with the work key. Each
 * resource is read as text by loadString and converted with HexUtil. Declared crypto errors and
 * mismatched component lengths surface as IllegalStateException.
 */
package com.huawei.deveco.common.grs.net;

import com.huawei.deveco.common.grs.util.AesGcmUtil;
import com.huawei.deveco.common.grs.util.EncryptUtil;
import com.huawei.deveco.sdkmanager.core.util.HexUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 从混淆文件中获解混淆
 */
class TrustStoreMaterial {
    private static final Logger LOGGER = LoggerFactory.getLogger(TrustStoreMaterial.class);

    /**
     * 32位字符的16进制hex表征64个字符长度
     */
    private static final int KEY_LENGTH = 64;

    private static final String RES = "res";
    private static final String COMPONENT_ONE = "res/jk/c71";
    private static final String COMPONENT_TWO = "res/bk/be7";
    private static final String COMPONENT_THREE = "res/tg/b09";
    private static final String SALT = "res/ac/c0f";
    private static final String DATA = "res/ec/fb8";

    private static final String WORK_KEY_DATA = "res/kh/g07";

    /**
     * Each step needs the previous result: the root key before the work key, and the work key
     * before the password. The final bytes are read as UTF-8 characters.
     */
    public char[] loadKey() {
        try {
            final char[] component = loadComponent();
            final byte[] componentSalt = HexUtil.hexString2ByteArray(loadString(SALT));
            final String rootKey = EncryptUtil.pBKDFEncrypt(component, componentSalt);
            final String workKeyMaterial = loadString(WORK_KEY_DATA);
            final byte[] workKey = AesGcmUtil.decrypt(HexUtil.hexString2ByteArray(rootKey),
                    HexUtil.hexString2ByteArray(workKeyMaterial));
            final String trustMaterial = loadString(DATA);
            final byte[] decrypt = AesGcmUtil.decrypt(workKey, HexUtil.hexString2ByteArray(trustMaterial));
            final String trustKey = new String(decrypt, StandardCharsets.UTF_8);
            return trustKey.toCharArray();
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | IllegalStateException e) {
            throw new IllegalStateException("Load trust material failed", e);
        }
    }

    /**
     * 三个组件合成一个root key的组件
     *
     * @return root key组件
     */
    private char[] loadComponent() {
        final String certificateComponentOne = loadString(COMPONENT_ONE);
        final String certificateComponentTwo = loadString(COMPONENT_TWO);
        final String certificateComponentThree = loadString(COMPONENT_THREE);
        return combinedComponents(certificateComponentOne, certificateComponentTwo, certificateComponentThree);
    }

    /**
     * 从指定资源中加载hex字符串
     *
     * @param materialPath 指定资源路径
     * @return 字符串
     */
    private String loadString(String materialPath) {
        // KEY_LENGTH is only the starting capacity, so longer content still fits. Lines are joined
        // with their line breaks dropped, so hex split over several lines reassembles.
        final StringBuilder sb = new StringBuilder(KEY_LENGTH);
        // A missing resource makes the InputStreamReader constructor throw NullPointerException,
        // which is not caught here. An IOException while reading is only logged, and whatever was
        // read so far is returned, possibly nothing.
        try (final InputStream ins = getClass().getClassLoader().getResourceAsStream(materialPath);
                final InputStreamReader reader = new InputStreamReader(ins, StandardCharsets.UTF_8);
                final BufferedReader bufferedReader = new BufferedReader(reader)) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            LOGGER.error("load string failed");
        }
        return sb.toString();
    }

    /**
     * 计算出根密钥
     *
     * @param first 组件1
     * @param second 组件2
     * @param third 组件3
     * @return root密钥
     */
    private char[] combinedComponents(String first, String second, String third) {
        final byte[] c1 = HexUtil.hexString2ByteArray(first);
        final byte[] c2 = HexUtil.hexString2ByteArray(second);
        final byte[] c3 = HexUtil.hexString2ByteArray(third);
        // All three must decode to the same byte count, because the loop below indexes every array
        // up to c1.length.
        if (!checkLength(c1, c2, c3)) {
            throw new IllegalStateException("combined component failed");
        }
        final int len = c1.length;
        byte[] combined = new byte[len];
        for (int i = 0; i < len; ++i) {
            // Each byte is the XOR of the three bytes at that position, for example 0x0F ^ 0x33 ^
            // 0x55 = 0x69.
            combined[i] = (byte) (c1[i] ^ c2[i] ^ c3[i]);
        }
        // Byte sequences that are not valid UTF-8 become replacement characters in the result.
        return new String(combined, StandardCharsets.UTF_8).toCharArray();
    }

    /**
     * 校验字节数组的长度
     *
     * @param bytes1 字节数组1
     * @param bytes2 字节数组2
     * @param bytes3 字节数组3
     * @return true 通过 false 不通过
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
