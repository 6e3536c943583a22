/*
 * Encrypts and decrypts strings with AES in GCM mode, using keys given as hex strings. The public
 * encrypt methods turn text into UTF-8 bytes, ask HexUtil for an IV, and return the hex IV
 * followed by the hex ciphertext. decrypt reverses this: it splits off the first 24 hex characters
 * as a 12-byte IV and treats the rest as ciphertext. Both algorithm names are read from
 * KEProperties when the class loads. Bad input and the checked cryptographic exceptions become an
 * empty string instead of being thrown.
 */
package com.huawei.ide.trace.factory;

import com.huawei.ide.trace.conf.KEProperties;
import com.intellij.openapi.diagnostic.Logger;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.AbstractMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;

/**
 * Aes encryption/decryption utility class
 */
public class SimpleProcess implements IProcess {
    private static final Logger LOG = Logger.getInstance(SimpleProcess.class);
    private static final String TAG = "Aes";
    private static final String AES = KEProperties.getProperty("AES");
    private static final String CIPHER_ALGORITHM_GCM = KEProperties.getProperty("CIPHER_ALGORITHM_GCM");
    private static final String EMPTY = "";
    private static final int AES_GCM_KEY_LEN = 16;
    private static final int AES_GCM_IV_LEN = 12;
    private static final int TIMES = 2;
    private static final int AES_IV_HEX_STR_LENGTH = 32;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Data decryption
     *
     * @param key  cipher
     * @param content cipher text
     * @return Plaintext data
     */
    @Override
    public String decrypt(String key, String content) {
        // Check whether parameters are valid.
        if (StringUtils.isEmpty(content)) {
            return EMPTY;
        }
        // check key
        if (StringUtils.isEmpty(key)){
            return EMPTY;
        }

        // Check whether the secret key length is valid.
       byte[] secretkey =HexUtil.hexString2ByteArray(key);
        // The key is hex, so 16 bytes means at least 32 hex characters. Longer keys pass this
        // check, and a length AES does not accept, such as 20 bytes, fails later in cipher.init
        // and also ends as an empty string.
        if (secretkey.length < 16) {
            LOG.error("decrypt key error: 1 key length less than 16 bytes.");
            return EMPTY;
        }

        // Content shorter than 32 hex characters yields two empty arrays here, which the
        // byte-array decrypt rejects with an empty result.
        Map.Entry<byte[],byte[]> ivAndData=splitIvAndMsg(content);
        // Perform decryption.
        return decrypt(secretkey, ivAndData.getKey(), ivAndData.getValue());
    }

    /**
     * Data decryption
     *
     * @param key              cipher
     * @param iv               encryption vector
     * @param encryptedText ciphertext
     * @return Plaintext data
     */
    private String decrypt(byte[] key, byte[] iv, byte[] encryptedText) {
        if (key.length == 0 || iv.length == 0 || encryptedText.length == 0) {
            LOG.warn("aesDecrypt: parameter exception");
            return EMPTY;
        }

        // In GCMParameterSpec the 128 is the authentication tag length in bits; the IV length
        // comes from the iv array itself, 12 bytes when splitIvAndMsg parsed it.
        try {
            // Obtain the encryption type.
            Cipher cipher = Cipher.getInstance(SimpleProcess.CIPHER_ALGORITHM_GCM);
            // Define the key specification.
            SecretKeySpec secretkey = new SecretKeySpec(key, SimpleProcess.AES);
            // Define a 128-bit IV vector.
            GCMParameterSpec ivspec = new GCMParameterSpec(128, iv);
            // Initialize the encryption algorithm and enter decryption mode.

            cipher.init(Cipher.DECRYPT_MODE, secretkey,ivspec);
            // doFinal checks the tag before returning plaintext, so a wrong key or altered data
            // raises AEADBadTagException, a BadPaddingException caught below.
            return new String(cipher.doFinal(encryptedText),UTF_8);
        } catch (NoSuchAlgorithmException e2) {
            LOG.warn("aesDecrypt(): getInstance - No such algorithm,transformation");
        } catch (InvalidKeyException e3) {
            LOG.warn("aesDecrypt(): init - Invalid key!");
        } catch (InvalidAlgorithmParameterException e4) {
            LOG.warn("aesDecrypt(): init - Invalid algorithm parameters !");
        } catch (NoSuchPaddingException e5) {
            LOG.warn("aesDecrypt():  No such filling parameters ");
        } catch (BadPaddingException e6) {
            LOG.warn("aesDecrypt(): False filling parameters!");
        } catch (IllegalBlockSizeException e7) {
            LOG.warn("aesDecrypt(): doFinal - The provided block is not filled with");
        }
        // Every caught exception falls through to here, so a caller cannot tell a failed
        // decryption from an empty plaintext.
        return EMPTY;
    }


    /**
     * Encryption method
     *
     * @param str Data to be encrypted
     * @return Hex IV followed by the hex ciphertext
     */
    private String encrypt(String key, byte[] iv, byte[] str) {
        // Only null values and an empty IV are rejected here; encrypt(String, String) rejects an
        // empty key, but encrypt(String, byte[]) passes it straight through.
        if (str == null || key == null || iv == null || iv.length == 0) {
            return "";
        }
        // The decoded key gets no length check; a length AES rejects makes cipher.init throw
        // InvalidKeyException, which encryptByte turns into an empty array.
        byte[] keyBytes = HexUtil.hexString2ByteArray(key);

        // When encryptByte fails it returns an empty array, so the result is then an empty
        // string.
        byte[] encryptedByteData = encryptByte(keyBytes, iv, str);
        if (encryptedByteData.length == 0) {
            return "";
        }
        // Convert the encrypted information to a hex string.
        String hexIv=HexUtil.byteArray2HexString(iv);
        // Example: a 12-byte IV and 5 bytes of plaintext give 21 bytes of output (5 of ciphertext
        // plus a 16-byte tag), so the result is 24 + 42 = 66 hex characters, two per byte as getIv
        // assumes.
        String hexEncrypted=HexUtil.byteArray2HexString(encryptedByteData);

        /**拼装IV和加密消息**/
        return hexIv+hexEncrypted;
    }

    /**
     * Encryption method
     *
     * @param dataBytes Data to be encrypted
     * @return Encrypt the data into bytes.
     */
    private byte[] encryptByte(byte[] key, byte[] iv, byte[] dataBytes) {
        if (key == null || "".equals(key) || iv == null || iv.length==0) {
            return new byte[0];
        }
        try {
            // Obtain the encryption type.
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_GCM);
            // Define the key specification.
            SecretKeySpec keyspec = new SecretKeySpec(key, AES);
            // Define a 128-bit IV vector.
            GCMParameterSpec ivspec = new GCMParameterSpec(128, iv);
            // Initialize the encryption algorithm and enter encryption mode.
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
           // With a 128-bit tag the returned array is the ciphertext, as long as dataBytes, with
           // the 16-byte tag appended.
           return  cipher.doFinal(dataBytes);
        } catch (NoSuchAlgorithmException e2) {
            LOG.warn("aesEncrypt(): getInstance - No such algorithm,transformation");
        } catch (InvalidKeyException e3) {
            LOG.warn("aesEncrypt(): init - Invalid key!");
        } catch (InvalidAlgorithmParameterException e4) {
            LOG.warn("aesEncrypt(): init - Invalid algorithm parameters !");
        } catch (NoSuchPaddingException e5) {
            LOG.warn("aesEncrypt(): No such filling parameters ");
        } catch (BadPaddingException e6) {
            LOG.warn("aesEncrypt(): False filling parameters!");
        } catch (IllegalBlockSizeException e7) {
            LOG.warn("aesEncrypt(): doFinal - The provided block is not filled with");
        }
        return new byte[0];
    }


    /**拆分IV和加密消息**/
    private Map.Entry<byte[],byte[]> splitIvAndMsg(String hexStr) {
         if (hexStr == null || hexStr.equals("")) {
            return new AbstractMap.SimpleEntry<>(new byte[0],new byte[0]);
        }
        // The threshold is 32 hex characters although the IV takes 24, so at least 8 hex
        // characters of ciphertext must follow; 30 characters, for example, give two empty arrays.
        if (hexStr.length() < AES_IV_HEX_STR_LENGTH) {
            return new AbstractMap.SimpleEntry<>(new byte[0],new byte[0]);
        }else {
            String ivStr= getIv(hexStr);
            String cryptedMsg=getEncryptWord(hexStr);
            return new AbstractMap.SimpleEntry<>(HexUtil.hexString2ByteArray(ivStr),HexUtil.hexString2ByteArray(cryptedMsg));
        }
    }

    /**
     * Returns the first AES_GCM_IV_LEN * TIMES = 24 hex characters, two per IV byte.
     */
    private static String getIv(String src) {
        if (StringUtils.isEmpty(src)) {
            LOG.error("IV is invalid.");
            return "";
        }
        if (src.length() < AES_GCM_IV_LEN * TIMES) {
            LOG.error("IV is invalid.");
            return "";
        } else {
            return src.substring(0, AES_GCM_IV_LEN * TIMES);
        }
    }

    /**
     * Everything after the 24 IV characters, which carries the GCM tag at its end.
     */
    private static String getEncryptWord(String src) {
        if (StringUtils.isEmpty(src)) {
            return EMPTY;
        } else if (src.length() < AES_GCM_IV_LEN * TIMES) {
            return EMPTY;
        } else {
            return src.substring(AES_GCM_IV_LEN * TIMES);
        }
    }

    /**
     * Requests an IV from HexUtil.generateRandomIv on every call and puts it at the front of the
     * result, so decrypt needs only the key and the returned string.
     */
    @Override
    public String encrypt(String key,byte[] content) {
        return encrypt(key,
                HexUtil.generateRandomIv(), content);
    }

    /**
     * Rejects an empty key or empty text before the text is encoded as UTF-8.
     */
    @Override
    public String encrypt(String key,String content) {
        if (StringUtils.isEmpty(key) || StringUtils.isEmpty(content)) {
            LOG.error("encrypt : is null");
            return "";
        }
       return encrypt(key,content.getBytes(UTF_8));
    }


}
