/*
 * Maps kit names to suppliers, so each getInstance call builds a new kit object rather than
 * sharing one. The static block registers only "AES-GCM-128".
 */
package com.huawei.deveco.common.security.encrypt;

import com.huawei.deveco.common.security.exception.CryptoException;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * CryptoKit的工厂类，提供不同模式的加解密实例
 */
public class CryptoKitFactory {
    private static final Map<String, Supplier<CryptoKit>> CRYPTO_KIT_MAP = new HashMap<>();

    static {
        // AES-GCM
        CRYPTO_KIT_MAP.put("AES-GCM-128", () -> new AesGcmKit());
    }

    /**
     * 根据模式获取对应加解密类
     *
     * @param kitName 加解密模式
     * @return 加解密实例
     * @throws CryptoException 没有相应的加解密实例则抛出异常
     */
    public static CryptoKit getInstance(String kitName) throws CryptoException {
        // A name that is unknown or null misses the map, and orElseThrow raises CryptoException
        // carrying that name; otherwise the supplier's get builds a fresh AesGcmKit.
        return Optional
            .ofNullable(CRYPTO_KIT_MAP.get(kitName))
            .orElseThrow(() -> new CryptoException("Invalid kit name " + kitName))
            .get();
    }
}
