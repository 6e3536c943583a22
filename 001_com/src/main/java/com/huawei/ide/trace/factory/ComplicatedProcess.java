/*
 * Encrypts a string with a public key supplied as Base64 text. The UTF-8 bytes are cut into
 * segments small enough for one cipher operation each, and the hex of every ciphertext is joined
 * in order. The key-factory algorithm and the cipher transformation are read from KEProperties at
 * class initialization, and the Bouncy Castle provider instance is passed directly to
 * Cipher.getInstance. Only the String overload of encrypt does work; the byte overload and decrypt
 * return an empty string. Failures are logged and come back as empty strings rather than
 * exceptions.
 */
package com.huawei.ide.trace.factory;

import com.huawei.ide.trace.conf.KEProperties;
import com.intellij.openapi.diagnostic.Logger;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * RSA encrypt
 *
 */
public class ComplicatedProcess implements IProcess {

    private static final Logger LOG = Logger.getInstance(ComplicatedProcess.class);

    private static final String TAG = "Rsa";

    private static final String HEAD = "security:";

    private static final int BIT_LENGTH = 3072;

    private static final String RSA = KEProperties.getProperty("RSA");

    private static final String CIPHER_TYPE = KEProperties.getProperty("CIPHER_TYPE");

    private static final BouncyCastleProvider PROVIDER = new BouncyCastleProvider();

    /**
     * rsa encrypt by segment
     *
     * @param plainBytes encrypt data
     * @param publicKey  public key
     * @param bitVal     RSA key length in bits
     * @return encrypted data
     */
    private String encryptRSABySegment(byte[] plainBytes, PublicKey publicKey, int bitVal) {
        // Each segment leaves 66 bytes of the modulus size unused: with bitVal 3072 that is 384 -
        // 64 - 2 = 318 plaintext bytes. For 700 input bytes, segNum is 2 (636 bytes) and remainder
        // is 64, so three segments are encrypted.
        int segmentSize = bitVal / 8 - 64 - 2;
        int segNum = plainBytes.length / segmentSize;
        int remainder = plainBytes.length - segNum * segmentSize;
        // One full-size buffer is reused for every whole segment, since each copy overwrites all
        // 318 bytes of it.
        byte[] rsaPlain = new byte[segmentSize];
        StringBuilder encryptStrb = new StringBuilder();
        for (int index = 0; index < segNum; index++) {
            System.arraycopy(plainBytes, index * segmentSize, rsaPlain, 0, segmentSize);
            // Segments are appended with no separator, and a segment whose encryption fails adds
            // an empty string.
            encryptStrb.append(rsaEncrypt(rsaPlain, publicKey));
        }
        // The tail gets its own exactly sized array, so no leftover bytes from the previous
        // segment are encrypted. Empty input gives zero segments and an empty result.
        if (remainder > 0) {
            rsaPlain = new byte[remainder];
            System.arraycopy(plainBytes, segNum * segmentSize, rsaPlain, 0, remainder);
            encryptStrb.append(rsaEncrypt(rsaPlain, publicKey));
        }

        return encryptStrb.toString();
    }

    @Override
    public String encrypt(String key, byte[] content) {
        // byte content is not supported
        return "";
    }

    /**
     * RSA encryption by segments
     *
     * @param key     public key
     * @param content encrypt data
     * @return encrypted data
     */
    @Override
    public String encrypt(String key, String content) {
        try {
            // The key text is Base64-decoded into X.509-encoded bytes before the key is built.
            // BIT_LENGTH sets the segment size whatever the size of the key actually supplied.
            return encryptRSABySegment(content.getBytes("UTF-8"), loadPublicKey(Base64.getDecoder().decode(key)), BIT_LENGTH);
        } catch (UnsupportedEncodingException e) {
            LOG.info("Unsupported encoding exception,utf-8");
        } catch (NoSuchAlgorithmException e) {
            LOG.info("NoSuch Algorithm Exception,utf-8");
        } catch (InvalidKeySpecException e) {
            LOG.info("Invalid KeySpec Exception,utf-8");
        }
        return "";
    }

    @Override
    public String decrypt(String key, String content) {
        LOG.info("No RSA decryption method");
        return "";
    }

    /**
     * RSA encrypt processing
     *
     * @param plainTextData encrypt data
     * @param publicKey     public key,
     * @return encrypted data
     */
    private String rsaEncrypt(byte[] plainTextData, PublicKey publicKey) {
        try {
            if (null == publicKey) {
                // A null key is sent into the catch below, so the caller gets an empty string
                // after a warning.
                throw new UnsupportedEncodingException("The loaded public key is null");
            }
            Cipher cipher = Cipher.getInstance(CIPHER_TYPE, PROVIDER);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // The ciphertext comes back as lowercase hex, two characters per byte.
            return HexUtil.byteArray2HexString(cipher.doFinal(plainTextData));
        } catch (UnsupportedEncodingException e) {
            LOG.warn("rsaEncrypt(): getBytes - Unsupported coding format!");
        } catch (NoSuchAlgorithmException e) {
            LOG.warn("rsaEncrypt(): getInstance - No such algorithm,transformation");
        } catch (InvalidKeyException e) {
            LOG.warn("rsaEncrypt(): init - Invalid key!");
        } catch (NoSuchPaddingException e) {
            LOG.warn("rsaEncrypt():  No such filling parameters ");
        } catch (BadPaddingException e) {
            LOG.warn("rsaEncrypt():False filling parameters!");
        } catch (IllegalBlockSizeException e) {
            LOG.warn("rsaEncrypt(): doFinal - The provided block is not filled with");
        }
        return "";
    }

    /**
     * load public key
     *
     * @param pubKeyBytes key string
     * @return publicKey
     * @throws NoSuchAlgorithmException if there's no algorithm
     * @throws InvalidKeySpecException  if the key's invalid
     */
    private PublicKey loadPublicKey(byte[] pubKeyBytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Expects the DER SubjectPublicKeyInfo encoding that X509EncodedKeySpec wraps.
        X509EncodedKeySpec bobPubKeySpec = new X509EncodedKeySpec(pubKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        return keyFactory.generatePublic(bobPubKeySpec);
    }
}
