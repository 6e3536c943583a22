package com.huawei.ide.trace.factory;

/**
 * Encrypt the block interfact
 *
 */
public interface IProcess {

    /**
     * Encrypted content
     *
     * @param key key
     * @param content data
     * @return encrypted data
     */
    String encrypt(String key, byte[] content);

    /**
     * Encrypted content
     *
     * @param key key
     * @param content data
     * @return encrypted data
     */
    String encrypt(String key, String content);

    /**
     * Decrypted content
     *
     * @param key key
     * @param content data
     * @return decrypted data
     */
    String decrypt(String key, String content);

}
