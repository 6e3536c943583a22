/*
 * Serves as the single entry point for the crypto helpers. getCrypto hands out a new encrypter for
 * a CryptType, and the other methods pass through to HexUtil and ProcessUtil for random keys, hex
 * conversion and PBKDF2 derivation.
 */
package com.huawei.ide.trace.factory;

import java.nio.charset.Charset;

/**
 * Encrypted operation factory class
 *
 */
public final class ProcessFactory {

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final String TAG = "CryptFactory";

    /**
     * Shared by all callers and overwritten by every getCrypto call that matches a case.
     */
    private IProcess crypter;

    private ProcessFactory() {
    }

    public static ProcessFactory getInstance() {
        return SingletonHolder.FACTORY;
    }

    /**
     * Synchronized because it writes the shared crypter field. OTHER matches no case, so it
     * returns whatever an earlier call stored, or null if none did.
     */
    public synchronized IProcess getCrypto(CryptType cryptType) {
        switch (cryptType) {
            case AES: {
                crypter = new SimpleProcess();
                break;
            }
            case RSA: {
                crypter = new ComplicatedProcess();
                break;
            }
        }
        return crypter;
    }

    /**
     * Encrypted according to KDF2 algorithm
     *
     * @param password    password char[]
     * @param salt        salt
     * @return encrypted data
     */
    public String pbkdfEncrypt(char[] password, byte[] salt) {
        return ProcessUtil.pbkdfEncrypt(password, salt);
    }

    public String initRandom(CryptType cryptType) {
        // The type's key length counts bytes: AES gives 16 random bytes as 32 hex characters, RSA
        // gives 128 bytes as 256, and OTHER gives an empty string.
        return HexUtil.initAesRandomKey(cryptType.getKeyLength());
    }

    public byte[] hexStr2ByteArray(String str) {
        return HexUtil.hexString2ByteArray(str);
    }

    public String byteArray2HexStr(byte[] bytes) {
        return HexUtil.byteArray2HexString(bytes);
    }

    public enum CryptType {
        /**
         * encrypt type
         */
        AES(HexUtil.AES_KEY_LENGTH),
        RSA(HexUtil.AES_LENGTH),
        OTHER(HexUtil.BYTE_LENGTH);

        private int keyLength;

        CryptType(int length) {
            keyLength = length;
        }

        public int getKeyLength() {
            return keyLength;
        }
    }

    /**
     * The holder is initialized on the first getInstance call, so the factory is built lazily and
     * once, with JVM class initialization making that thread-safe.
     */
    private static class SingletonHolder {
        static final ProcessFactory FACTORY = new ProcessFactory();
    }
}
