/*
 * Implements CryptoKit with AES-GCM. encrypt draws a new IV, seals the data through the cipher
 * helper and frames the result; decrypt checks that frame before opening it with the same helper.
 * No state is kept between calls, so one instance serves any key.
 */
package com.huawei.deveco.common.security.encrypt;

import com.huawei.deveco.common.security.exception.CryptoException;
import com.huawei.deveco.sdkmanager.core.util.DRBG;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in GCM mode with a 128-bit tag. The result holds the length of the cipher text (4 bytes, big
 * endian), a fresh random 12-byte IV, then the cipher text with its tag.
 */
class AesGcmKit implements CryptoKit {
    private static final int IV_LENGTH = 12;

    private static final int TAG_BITS = 128;

    private static final int LENGTH_BYTES = 4;

    @Override
    public byte[] encrypt(byte[] key, byte[] data) throws CryptoException {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh IV on each call matters, because GCM must never reuse an IV under the same key.
        DRBG.getSecureRandom().nextBytes(iv);
        try {
            byte[] content = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
            // Example: 5 bytes of plain data give 5 + 16 tag bytes of content, so the result has 4
            // + 12 + 21 = 37 bytes, and its header holds 21.
            return ByteBuffer.allocate(LENGTH_BYTES + IV_LENGTH + content.length)
                .putInt(content.length).put(iv).put(content).array();
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new CryptoException("Encrypt failed", e);
        }
    }

    @Override
    public byte[] decrypt(byte[] key, byte[] data) throws CryptoException {
        // The shortest valid input is 4 + 12 + 16 = 32 bytes, which is the frame around empty
        // plain data.
        if (data == null || data.length < LENGTH_BYTES + IV_LENGTH + TAG_BITS / Byte.SIZE) {
            throw new CryptoException("Illegal data");
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        int length = buffer.getInt();
        // The header must equal the byte count after the IV, so a cut or padded input fails here
        // instead of in the cipher.
        if (length != data.length - LENGTH_BYTES - IV_LENGTH) {
            throw new CryptoException("Illegal data");
        }
        byte[] iv = new byte[IV_LENGTH];
        buffer.get(iv);
        try {
            // doFinal checks the tag, so a wrong key or any altered byte throws here.
            return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data, LENGTH_BYTES + IV_LENGTH, length);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new CryptoException("Decrypt failed", e);
        }
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
        return cipher;
    }
}
