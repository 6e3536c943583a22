/*
 * Encrypts and decrypts byte arrays with AES in GCM mode, framing the output as a 4-byte
 * big-endian ciphertext length, then a random 12-byte IV, then the ciphertext with its 16-byte
 * authentication tag appended. encrypt draws the IV from DRBG's secure random and builds the
 * cipher through createGcmCipher, using the key-spec and GCM-spec helpers, before writing the
 * frame. decrypt reads the length prefix back, treats the bytes between prefix and body as the IV,
 * and runs the same helpers in decrypt mode. The checked crypto exceptions named in each catch are
 * rethrown as CryptoException.
 */
package com.huawei.deveco.sdkmanager.hos.core.util;

import com.huawei.deveco.sdkmanager.core.util.DRBG;
import com.huawei.deveco.sdkmanager.hos.core.exception.CryptoException;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES GCM 加密工具类。
 */
public final class AesGcmUtil {
    private static final int GCM_IV_LENGTH = 12;
    private static final int GCM_TAG_LENGTH = 16;

    private static final int EIGHT_BIT = 8;
    private static final int CONTENT_LENGTH_TAG = 4; // 代表消息长度的前置字节数
    /**
     * Works out to 4 + 12 + 16 = 32 bytes, which is the frame size for an empty plaintext, so
     * anything shorter cannot be a valid frame.
     */
    private static final int MIN_ENCRYPTED_LENGTH = CONTENT_LENGTH_TAG + GCM_IV_LENGTH + GCM_TAG_LENGTH;

    /**
     * AES GCM 加密，结果为 消息长度 + iv + 密文。
     */
    public static byte[] encrypt(byte[] key, byte[] msgBytes) throws CryptoException {
        // 随机生成一个iv密钥(12字节)
        byte[] ivKey = new byte[GCM_IV_LENGTH];
        // A fresh random IV on each call keeps every key and IV pair distinct, which GCM depends
        // on for its security.
        DRBG.getSecureRandom().nextBytes(ivKey);

        // 初始化 GCM 模式的 cipher
        try {
            Cipher cipher = createGcmCipher(Cipher.ENCRYPT_MODE, createKeySpec(key), createGcmParameterSpec(ivKey));

            // 明文加密
            byte[] content = cipher.doFinal(msgBytes);

            // 拼接 消息长度 + iv秘钥+密文（含GCM AUTH TAG）
            byte[] data = new byte[CONTENT_LENGTH_TAG + ivKey.length + content.length];
            // The length counts the ciphertext plus its tag, so a 5-byte message gives 5 + 16 =
            // 21.
            int length = content.length;
            // The length is written most significant byte first; 21 becomes 0,0,0,21 and 300
            // becomes 0,0,1,44.
            data[0] = (byte) ((length >> 3 * EIGHT_BIT) & 0xff);
            data[1] = (byte) ((length >> 2 * EIGHT_BIT) & 0xff);
            data[2] = (byte) ((length >> EIGHT_BIT) & 0xff);
            data[3] = (byte) (length & 0xff);
            System.arraycopy(ivKey, 0, data, CONTENT_LENGTH_TAG, ivKey.length);
            System.arraycopy(content, 0, data, CONTENT_LENGTH_TAG + ivKey.length, content.length);
            return data;
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException
            | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            throw new CryptoException("Encrypt failed", e);
        }
    }

    /**
     * AES GCM 解密，输入为 消息长度 + iv + 密文。
     */
    public static byte[] decrypt(byte[] key, byte[] msgBytes) throws CryptoException {
        // Input below 32 bytes is rejected before any header bytes are read.
        if (msgBytes.length < MIN_ENCRYPTED_LENGTH) {
            throw new CryptoException("Illegal data");
        }
        try {
            // 获取消息长度
            int bodyLength = ((msgBytes[0] & 0xff) << 24)
                | ((msgBytes[1] & 0xff) << 16)
                | ((msgBytes[2] & 0xff) << 8)
                | (msgBytes[3] & 0xff);

            // The IV length is derived rather than fixed: a 37-byte frame whose prefix says 21
            // gives 37 - 4 - 21 = 12.
            int ivLength = msgBytes.length - CONTENT_LENGTH_TAG - bodyLength; // GCM固定是12字节
            byte[] ivKey = new IvParameterSpec(msgBytes, CONTENT_LENGTH_TAG, ivLength).getIV();
            Cipher cipher = createGcmCipher(Cipher.DECRYPT_MODE, createKeySpec(key), createGcmParameterSpec(ivKey));

            // 解密密文（含GCM AUTH TAG）
            return cipher.doFinal(msgBytes, CONTENT_LENGTH_TAG + ivKey.length, bodyLength);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException
            | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            // A tag mismatch from tampered data or a wrong key surfaces as AEADBadTagException,
            // which is a BadPaddingException, and so lands here.
            throw new CryptoException("Decrypt failed", e);
        }
    }

    /**
     * A new Cipher is created on each call, so no cipher state is shared between operations or
     * threads.
     */
    private static Cipher createGcmCipher(int opmode, SecretKeySpec secretKeySpec, GCMParameterSpec gcmParameterSpec)
        throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {
        // 初始化 GCM 模式的 cipher
        final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(opmode, secretKeySpec, gcmParameterSpec);
        return cipher;
    }

    private static GCMParameterSpec createGcmParameterSpec(byte[] ivKey) {
        // GCMParameterSpec takes the tag length in bits, so 16 bytes become 128.
        return new GCMParameterSpec(GCM_TAG_LENGTH * EIGHT_BIT, ivKey);
    }

    private static SecretKeySpec createKeySpec(byte[] key) {
        // The key's byte length selects AES-128, AES-192 or AES-256; any other length fails at
        // cipher init with InvalidKeyException.
        return new SecretKeySpec(key, "AES");
    }
}
