/*
 * Encrypts and decrypts byte arrays with AES in GCM mode and packs each result into one
 * self-describing record. The record holds a 4-byte big-endian length of the ciphertext, then the
 * 12-byte IV, then the ciphertext with its 16-byte tag appended. encrypt builds this layout and
 * decrypt splits it back apart before the cipher checks the tag. Both methods share the cipher,
 * key and parameter helpers, and every checked JCE failure is rethrown as CryptoException.
 */
package com.huawei.deveco.common.grs.util;

import com.huawei.deveco.common.security.exception.CryptoException;
import com.huawei.deveco.sdkmanager.core.util.DRBG;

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
    /**
     * IV size in bytes; encrypt draws a fresh random IV of this size on every call.
     */
    private static final int GCM_IV_LENGTH = 12;

    /**
     * Tag size in bytes; GCM appends the tag to the ciphertext, and createGcmParameterSpec
     * converts it to 128 bits.
     */
    private static final int GCM_TAG_LENGTH = 16;

    private static final int EIGHT_BIT = 8;

    /**
     * Size of the big-endian header that stores the ciphertext length.
     */
    private static final int CONTENT_LENGTH_TAG = 4;

    /**
     * 16 + 12 + 4 = 32 bytes, exactly the record produced for an empty plaintext, so any shorter
     * input cannot be a complete record.
     */
    private static final int MIN_ENCRYPTED_LENGTH = GCM_TAG_LENGTH + GCM_IV_LENGTH + CONTENT_LENGTH_TAG;

    public static byte[] encrypt(final byte[] key, final byte[] bytes) throws CryptoException {
        final byte[] ivKey = new byte[GCM_IV_LENGTH];
        // A new IV for each message matters because reusing an IV with the same key breaks GCM's
        // confidentiality and integrity.
        DRBG.getSecureRandom().nextBytes(ivKey);
        try {
            final Cipher cipher = createGcmCipher(Cipher.ENCRYPT_MODE, createKeySpec(key), createGcmParameterSpec(ivKey));
            // The output is the ciphertext followed by the tag, so its length is the plaintext
            // length plus 16. A 10-byte input gives 26 bytes here and a 42-byte record.
            final byte[] content = cipher.doFinal(bytes);
            final byte[] data = new byte[CONTENT_LENGTH_TAG + ivKey.length + content.length];
            final int length = content.length;

            // Use CONTENT_LENGTH_TAG to save the value of length first
            // the first 4 bytes respectively correspond to the length of the four numbers of the rightmost length.
            data[0] = (byte) ((length >> (EIGHT_BIT - 1) * EIGHT_BIT) & 0xff);
            // Java uses only the low five bits of an int shift distance, so the shifts of 56, 48
            // and 40 act as 24, 16 and 8. The header therefore stores length big-endian: 26
            // becomes 0, 0, 0, 26.
            data[1] = (byte) ((length >> (EIGHT_BIT - 2) * EIGHT_BIT) & 0xff);
            data[2] = (byte) ((length >> (EIGHT_BIT - 3) * EIGHT_BIT) & 0xff);
            data[3] = (byte) (length & 0xff);
            System.arraycopy(ivKey, 0, data, CONTENT_LENGTH_TAG, ivKey.length);
            System.arraycopy(content, 0, data, CONTENT_LENGTH_TAG + ivKey.length, content.length);
            return data;
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException exception) {
            throw new CryptoException("Encrypt failed", exception);
        }
    }

    public static byte[] decrypt(final byte[] key, final byte[] data) throws CryptoException {
        if (data.length < MIN_ENCRYPTED_LENGTH) {
            throw new CryptoException("Illegal data");
        }
        try {
            // Reassembles the header bytes into the ciphertext length, most significant byte
            // first.
            final int bodyLength = ((data[0] & 0xff) << (EIGHT_BIT * 3))
                | ((data[1] & 0xff) << (EIGHT_BIT * 2))
                | ((data[2] & 0xff) << EIGHT_BIT) | (data[3] & 0xff);
            // The IV length is not stored but derived from what is left. For the 42-byte record
            // with header 26, this gives 42 - 4 - 26 = 12.
            final int ivLength = data.length - CONTENT_LENGTH_TAG - bodyLength;

            final IvParameterSpec ivParameterSpec = new IvParameterSpec(data, CONTENT_LENGTH_TAG, ivLength);
            final byte[] ivKey = ivParameterSpec.getIV();
            final Cipher cipher = createGcmCipher(Cipher.DECRYPT_MODE, createKeySpec(key), createGcmParameterSpec(ivKey));
            // doFinal verifies the tag. A wrong key or altered bytes raise AEADBadTagException, a
            // BadPaddingException, which surfaces as CryptoException.
            return cipher.doFinal(data, CONTENT_LENGTH_TAG + ivLength, bodyLength);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException exception) {
            throw new CryptoException("Decrypt failed", exception);
        }
    }

    private static Cipher createGcmCipher(final int mode, final SecretKeySpec secretKeySpec, final GCMParameterSpec gcmParameterSpec)
        throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {
        final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, secretKeySpec, gcmParameterSpec);
        return cipher;
    }

    private static GCMParameterSpec createGcmParameterSpec(final byte[] ivKey) {
        return new GCMParameterSpec(GCM_TAG_LENGTH * 8, ivKey);
    }

    private static SecretKeySpec createKeySpec(byte[] key) {
        // AES accepts only 16-, 24- or 32-byte keys. Other sizes fail at cipher init with
        // InvalidKeyException and become CryptoException.
        return new SecretKeySpec(key, "AES");
    }
}
