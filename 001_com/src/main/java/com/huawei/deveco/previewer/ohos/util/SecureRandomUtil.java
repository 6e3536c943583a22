/*
 * Returns a 32-character lowercase hex string built from 16 random bytes. A new DRBG SecureRandom
 * with 128-bit security strength is created on every call, and the bytes are then hex-encoded two
 * digits per byte.
 */
package com.huawei.deveco.previewer.ohos.util;

import com.intellij.openapi.diagnostic.Logger;

import java.security.DrbgParameters;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * 随机种子工具类
 */
public final class SecureRandomUtil {
    // 日志对象
    private static final Logger LOG = Logger.getInstance(SecureRandomUtil.class);
    // RequestId 字节长度，转为32位十六进制字符串
    private static final int REQUEST_ID_LEN = 16;
    // DRBG 算法的安全强度
    private static final int AES_LENGTH = 128;

    private SecureRandomUtil() {
    }

    /**
     * 使用DRBG算法生成随机数。
     *
     * @return 十六进制随机字符串
     */
    public static String getSecureRandom() {
        byte[] bytes = new byte[REQUEST_ID_LEN];
        try {
            // RESEED_ONLY asks for reseeding support without prediction resistance, and the null
            // argument means no personalization string.
            SecureRandom secureRandom =
                    SecureRandom.getInstance("DRBG",
                            DrbgParameters.instantiation(
                                    AES_LENGTH,
                                    DrbgParameters.Capability.RESEED_ONLY,
                                    null));
            secureRandom.nextBytes(bytes);
        } catch (NoSuchAlgorithmException e) {
            LOG.error("init secureRandom failed");
        }
        // 将字节数据转为16进制String
        StringBuilder stringBuilder = new StringBuilder();
        for (byte aByte : bytes) {
            // The mask removes sign extension, so a byte of -1 becomes 255 and encodes as "ff"
            // rather than "ffffffff".
            int byteCode = aByte & 0xff;
            String hexString = Integer.toHexString(byteCode);
            // Values below 16 give one hex digit, for example 10 gives "a", which is padded to
            // "0a" so each byte always adds exactly two characters.
            if (hexString.length() == 1) {
                hexString = "0" + hexString;
            }
            stringBuilder.append(hexString);
        }
        return stringBuilder.toString();
    }
}
