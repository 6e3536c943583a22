/*
 * Builds one pooled Apache HttpClient per JVM, created lazily through a holder class. The client
 * allows only TLS 1.3 and 1.2 with an allow-list of cipher suites, and its trust material is a
 * classpath keystore unlocked by TrustStoreMaterial. Because the SSLContext is built once, callers
 * choose a per-call SslTrustStrategy by setting the thread-local from getTrustStrategy before
 * executing and removing it afterwards, as CommonNetClient does. A failure while building the
 * context escapes the constructor, so the holder's initialisation fails and getInstance throws.
 */
package com.huawei.deveco.common.grs.net;

import com.huawei.deveco.common.grs.api.config.SslTrustStrategy;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProxySelector;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.apache.hc.client5.http.config.RequestConfig;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManager;
import org.apache.hc.client5.http.impl.routing.SystemDefaultRoutePlanner;
import org.apache.hc.client5.http.socket.ConnectionSocketFactory;
import org.apache.hc.client5.http.socket.PlainConnectionSocketFactory;
import org.apache.hc.client5.http.ssl.SSLConnectionSocketFactoryBuilder;
import org.apache.hc.core5.http.config.RegistryBuilder;
import org.apache.hc.core5.http.io.SocketConfig;
import org.apache.hc.core5.http.ssl.TLS;
import org.apache.hc.core5.pool.PoolConcurrencyPolicy;
import org.apache.hc.core5.pool.PoolReusePolicy;
import org.apache.hc.core5.ssl.SSLContexts;
import org.apache.hc.core5.util.TimeValue;
import org.apache.hc.core5.util.Timeout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自定义http客户端,设置tls协议版本以及安全套件,使用自定义的证书链信任策略
 */
class GrsHttpClient {
    private static final Logger LOGGER = LoggerFactory.getLogger(GrsHttpClient.class);

    /**
     * Serves as connect, response and socket read timeout alike.
     */
    private static final Timeout TIME_OUT = Timeout.ofSeconds(10L);

    private static final TLS[] TLS_VERSIONS = new TLS[] {TLS.V_1_3, TLS.V_1_2};

    private CloseableHttpClient httpclient;

    /**
     * Only the entries the running JVM also supports reach the socket factory; see
     * getSupportedSecuritySuits.
     */
    private static final List<String> SECURITY_SUITS = Arrays.asList("TLS_DHE_RSA_WITH_AES_128_GCM_SHA256",
        "TLS_DHE_RSA_WITH_AES_256_GCM_SHA384", "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
        "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384", "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
        "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384", "TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256",
        "TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256", "TLS_AES_128_GCM_SHA256", "TLS_AES_256_GCM_SHA384",
        "TLS_CHACHA20_POLY1305_SHA256");

    /**
     * Empty unless a caller has set it on the current thread; it is read only by the certificate
     * callback built in loadContext.
     */
    private final ThreadLocal<SslTrustStrategy> trustStrategyThreadLocal = new ThreadLocal<>();

    private GrsHttpClient() {
        // 自定义SSL安全策略,TLS版本为1.2以上,且安全套件满足安全要求
        initHttpClient();
    }

    private static class GrsHttpClientHolder {
        /**
         * Class initialisation runs this at most once, even with concurrent callers of
         * getInstance.
         */
        public static final GrsHttpClient INSTANCE = new GrsHttpClient();
    }

    public static GrsHttpClient getInstance() {
        return GrsHttpClientHolder.INSTANCE;
    }

    public CloseableHttpClient getClient() {
        return httpclient;
    }

    /**
     * 初始化httpClient
     */
    private void initHttpClient() {
        // 加载connectionManager
        // The socket factories open the sockets of a request through a SOCKS proxy, see
        // CommonNetClient.executeViaSocksProxy.
        final PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(
            RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", new SocksConnectionSocketFactory(PlainConnectionSocketFactory.getSocketFactory()))
                .register("https", new SocksConnectionSocketFactory(SSLConnectionSocketFactoryBuilder.create()
                    .setSslContext(loadContext()).setTlsVersions(TLS_VERSIONS).setCiphers(getSupportedSecuritySuits())
                    .build())).build(),
            PoolConcurrencyPolicy.STRICT, PoolReusePolicy.LIFO, TimeValue.ofMinutes(1L));
        // The pool reuses the most recently released connection first, and each connection lives
        // at most one minute.
        connectionManager.setDefaultSocketConfig(SocketConfig.custom().setSoTimeout(TIME_OUT).build());
        final RequestConfig requestConfig =
            RequestConfig.custom().setConnectTimeout(TIME_OUT).setResponseTimeout(TIME_OUT).build();
        connectionManager.setMaxTotal(20);
        connectionManager.setDefaultMaxPerRoute(100);
        // Requests whose RequestConfig sets no proxy are routed by the JVM default ProxySelector;
        // a proxy set per request, as for HTTP proxies in CommonNetClient, takes precedence.
        httpclient = HttpClients.custom().setConnectionManager(connectionManager)
            .setDefaultRequestConfig(requestConfig).setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()))
            .build();
    }

    /**
     * Keeps, in the JVM's own order, the suites of the default SSLContext that appear in
     * SECURITY_SUITS; the result is empty if none match.
     */
    private String[] getSupportedSecuritySuits() {
        List<String> supportedSecuritySuits = new ArrayList<>();
        try {
            String[] supportedCipherSuites = SSLContext.getDefault().getSupportedSSLParameters().getCipherSuites();
            for (String suit : supportedCipherSuites) {
                if (SECURITY_SUITS.contains(suit)) {
                    supportedSecuritySuits.add(suit);
                }
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return supportedSecuritySuits.toArray(new String[0]);
    }

    /**
     * 加载sslContext
     *
     * @return sslContext
     */
    private SSLContext loadContext() {
        // A missing x.store gives a null stream, and KeyStore.load then creates an empty store;
        // try-with-resources skips closing a null resource.
        try (final InputStream keyStoreInputStream = getClass().getClassLoader().getResourceAsStream("x.store")) {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(keyStoreInputStream, new TrustStoreMaterial().loadKey());
            // A false return, which is also the result when no strategy is set on this thread,
            // leaves the decision to trust managers built from the loaded store. The callback runs
            // only when a new TLS connection is opened.
            return SSLContexts.custom().loadTrustMaterial(trustStore, (chains, authType) -> {
                final SslTrustStrategy trustStrategy = trustStrategyThreadLocal.get();
                if (trustStrategy != null) {
                    return trustStrategy.isTrusted(chains, authType);
                }
                return false;
            }).build();
        } catch (IOException | KeyStoreException | NoSuchAlgorithmException | CertificateException
            | KeyManagementException | IllegalStateException e) {
            LOGGER.error("Load sslContext error:{}", e.getMessage());
            throw new IllegalStateException(e);
        }
    }

    public ThreadLocal<SslTrustStrategy> getTrustStrategy() {
        return trustStrategyThreadLocal;
    }

}
