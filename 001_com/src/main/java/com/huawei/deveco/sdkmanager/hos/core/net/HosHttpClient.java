/*
 * Supplies the TLS socket factory used by the shared HTTP client. When getSslSocketFactory is
 * called, it builds an SSL context from a trust store read from a bundled class-path resource and
 * unlocked with a password from TrustStoreMaterial. It then limits connections to TLS 1.3 and 1.2
 * and to the parent's cipher list. Any failure while loading the store surfaces as an
 * IllegalStateException.
 */
package com.huawei.deveco.sdkmanager.hos.core.net;

import com.huawei.deveco.sdkmanager.core.net.CommonHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;

import org.apache.hc.client5.http.ssl.SSLConnectionSocketFactory;
import org.apache.hc.client5.http.ssl.SSLConnectionSocketFactoryBuilder;
import org.apache.hc.core5.http.ssl.TLS;
import org.apache.hc.core5.ssl.SSLContexts;

/**
 * hos http客户端
 */
public class HosHttpClient extends CommonHttpClient {
    /**
     * Only these two protocol versions are enabled on sockets created by getSslSocketFactory.
     */
    private static final TLS[] TLS_VERSIONS = {TLS.V_1_3, TLS.V_1_2};

    /**
     * The JVM initializes this holder class on the first getInstance call, so the instance is
     * built lazily and only once, even if several threads call first.
     */
    private static class HttpClientHolder {
        public static final HosHttpClient INSTANCE = new HosHttpClient();
    }

    public static HosHttpClient getInstance() {
        return HttpClientHolder.INSTANCE;
    }

    /**
     * Calls loadContext each time, so every call rereads the trust store and decrypts its password
     * again.
     */
    protected SSLConnectionSocketFactory getSslSocketFactory() {
        return SSLConnectionSocketFactoryBuilder.create()
                .setSslContext(loadContext())
                .setTlsVersions(TLS_VERSIONS)
                .setCiphers(getSupportedSecuritySuits())
                .build();
    }

    private SSLContext loadContext() {
        try (InputStream keyStoreInputStream = HosHttpClient.class.getClassLoader()
                .getResourceAsStream("res/sdk-hos-core/z.store")) {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // The password is produced by decrypting bundled key material; a wrong password makes
            // load throw IOException, which the catch below wraps.
            trustStore.load(keyStoreInputStream, new TrustStoreMaterial().loadKey());

            // No extra trust strategy is passed, so the context trusts certificates according to
            // this store.
            return SSLContexts.custom()
                    .loadTrustMaterial(trustStore, null)
                    .build();
        } catch (IOException | KeyStoreException | NoSuchAlgorithmException
                | CertificateException | KeyManagementException e) {
            throw new IllegalStateException(e);
        }
    }
}
