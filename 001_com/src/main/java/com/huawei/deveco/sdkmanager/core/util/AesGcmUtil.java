/*
 * Encrypts and decrypts byte arrays with AES in GCM mode using a 128-bit tag. encrypt draws a
 * fresh 12-byte IV from DRBG.getSecureRandom() and emits one buffer: a 4-byte big-endian
 * ciphertext length, then the IV, then the ciphertext with the tag appended. decrypt parses that
 * layout back, taking the IV as whatever lies between the header and the body, and lets GCM check
 * the tag. Checked crypto failures, such as an invalid key length or a tag mismatch, become
 * CryptoException.
 */
package com.huawei.deveco.sdkmanager.core.util;

import com.huawei.deveco.sdkmanager.core.exception.CryptoException;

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

public final class AesGcmUtil {
    private static final int GCM_IV_LENGTH = 12;
    private static final int GCM_TAG_LENGTH = 16;
    private static final int EIGHT_BIT = 8;
    private static final int CONTENT_LENGTH_TAG = 4;
    /**
     * 32 bytes is the smallest output of encrypt, produced for an empty message: 4 header bytes +
     * 12 IV bytes + 16 tag bytes.
     */
    private static final int MIN_ENCRYPTED_LENGTH = GCM_IV_LENGTH + GCM_TAG_LENGTH + CONTENT_LENGTH_TAG;

    public static byte[] encrypt(byte[] key, byte[] msgBytes) throws CryptoException {
        byte[] ivKey = new byte[GCM_IV_LENGTH];
        DRBG.getSecureRandom().nextBytes(ivKey);
        try {
            Cipher cipher = createGcmCipher(Cipher.ENCRYPT_MODE, createKeySpec(key), createGcmParameterSpec(ivKey));
            byte[] content = cipher.doFinal(msgBytes);
            // Example: a 5-byte message gives 21 bytes of content (5 + 16 for the tag), so data is
            // 4 + 12 + 21 = 37 bytes with header bytes 0, 0, 0, 21.
            byte[] data = new byte[CONTENT_LENGTH_TAG + ivKey.length + content.length];

            int length = content.length;
            data[0] = (byte) ((length >> 24) & 0xFF);
            data[1] = (byte) ((length >> 16) & 0xFF);
            data[2] = (byte) ((length >> 8) & 0xFF);
            data[3] = (byte) (length & 0xFF);

            System.arraycopy(ivKey, 0, data, CONTENT_LENGTH_TAG, ivKey.length);
            System.arraycopy(content, 0, data, CONTENT_LENGTH_TAG + ivKey.length, content.length);

            return data;
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException
            | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            throw new CryptoException("Encrypt failed", e);
        }
    }

    public static byte[] decrypt(byte[] key, byte[] msgBytes) throws CryptoException {
        if (msgBytes.length < MIN_ENCRYPTED_LENGTH) {
            throw new CryptoException("Illegal data");
        }
        try {
            int bodyLength =
                ((msgBytes[0] & 0xFF) << 24) | ((msgBytes[1] & 0xFF) << 16) | ((msgBytes[2] & 0xFF) << 8)
                    | (msgBytes[3] & 0xFF);
            // A header with its top bit set reads as a negative int. Passing both checks means the
            // body fits the buffer and ivLength is zero or more.
            if (bodyLength < 0 || bodyLength > msgBytes.length - CONTENT_LENGTH_TAG) {
                throw new CryptoException("Illegal data");
            }
            // Example: 37 bytes with a header of 21 give ivLength 37 - 4 - 21 = 12, so the body
            // starts at offset 16.
            int ivLength = msgBytes.length - CONTENT_LENGTH_TAG - bodyLength;
            byte[] ivKey = new IvParameterSpec(msgBytes, CONTENT_LENGTH_TAG, ivLength).getIV();
            Cipher cipher = createGcmCipher(Cipher.DECRYPT_MODE, createKeySpec(key), createGcmParameterSpec(ivKey));
            // doFinal verifies the tag over the body. A mismatch throws AEADBadTagException, a
            // subclass of BadPaddingException, which the catch below handles.
            return cipher.doFinal(msgBytes, CONTENT_LENGTH_TAG + ivLength, bodyLength);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException
            | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            throw new CryptoException("Decrypt failed", e);
        }
    }

    private static Cipher createGcmCipher(int mode, SecretKeySpec secretKeySpec, GCMParameterSpec gcmParameterSpec)
        throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException,
        InvalidKeyException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, secretKeySpec, gcmParameterSpec);
        return cipher;
    }

    private static GCMParameterSpec createGcmParameterSpec(byte[] ivKey) {
        return new GCMParameterSpec(GCM_TAG_LENGTH * EIGHT_BIT, ivKey);
    }

    private static SecretKeySpec createKeySpec(byte[] key) {
        return new SecretKeySpec(key, "AES");
    }
}
