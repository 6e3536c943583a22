package com.huawei.deveco.common.security.encrypt;

import com.huawei.deveco.common.security.exception.CryptoException;
import com.huawei.deveco.sdkmanager.core.util.HexUtil;

import java.nio.charset.StandardCharsets;

/**
 * A symmetric cipher with a key of bytes; {@link CryptoKitFactory} gives one by name.
 */
public interface CryptoKit {
    /**
     * Encrypts data.
     *
     * @param key key
     * @param data plain data
     * @return encrypted data
     * @throws CryptoException when encryption fails
     */
    byte[] encrypt(byte[] key, byte[] data) throws CryptoException;

    /**
     * Decrypts what {@link #encrypt} gave.
     *
     * @param key key
     * @param data encrypted data
     * @return plain data
     * @throws CryptoException when the key does not fit or the data is damaged
     */
    byte[] decrypt(byte[] key, byte[] data) throws CryptoException;

    /**
     * Encrypts the UTF-8 bytes of a text, as hex.
     *
     * @param key key
     * @param text plain text
     * @return hex of the encrypted data
     * @throws CryptoException when encryption fails
     */
    default String encrypt2Hex(byte[] key, String text) throws CryptoException {
        return HexUtil.byteArray2HexString(encrypt(key, text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Decrypts what {@link #encrypt2Hex} gave.
     *
     * @param key key
     * @param hex hex of the encrypted data
     * @return plain text
     * @throws CryptoException when the key does not fit or the data is damaged
     */
    default String decryptHex2Str(byte[] key, String hex) throws CryptoException {
        return new String(decrypt(key, HexUtil.hexString2ByteArray(hex)), StandardCharsets.UTF_8);
    }
}
