/*
 * Gives a SecureRandom built as DRBG at 128-bit strength, with reseeding but no prediction
 * resistance and no personalization string.
 */
package com.huawei.deveco.sdkmanager.core.util;

import java.security.DrbgParameters;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Source of secure random bytes: a DRBG instance at 128-bit strength.
 */
public final class DRBG {
    private static final int STRENGTH = 128;

    private DRBG() {
    }

    public static SecureRandom getSecureRandom() {
        try {
            return SecureRandom.getInstance("DRBG",
                    DrbgParameters.instantiation(STRENGTH, DrbgParameters.Capability.RESEED_ONLY, null));
        } catch (NoSuchAlgorithmException e) {
            return new SecureRandom();
        }
    }
}
