/*
 * Stand-in for the host's certificate manager: the IDE's trust store is the JVM's default one here.
 */
package com.intellij.util.net.ssl;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public class CertificateManager {
    private static final CertificateManager INSTANCE = new CertificateManager();

    public static CertificateManager getInstance() {
        return INSTANCE;
    }

    public SSLContext getSslContext() {
        try {
            return SSLContext.getDefault();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
