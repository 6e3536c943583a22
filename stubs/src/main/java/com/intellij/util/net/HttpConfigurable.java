// Stand-in for the host's HTTP proxy settings. They start from this machine's own proxy: the JVM's http.proxyHost and
// http.proxyPort, else the http_proxy (or HTTP_PROXY) environment variable; with neither, no proxy is used.
package com.intellij.util.net;

import java.net.URI;

import javax.swing.JComponent;

public class HttpConfigurable {
    private static final HttpConfigurable INSTANCE = new HttpConfigurable();

    public boolean USE_HTTP_PROXY;
    public boolean USE_PROXY_PAC;
    public boolean USE_PAC_URL;
    public boolean PROXY_TYPE_IS_SOCKS;
    public String PAC_URL = "";
    public String PROXY_HOST = "";
    public int PROXY_PORT = 80;

    HttpConfigurable() {
        String host = System.getProperty("http.proxyHost");
        if (host != null && !host.isEmpty()) {
            USE_HTTP_PROXY = true;
            PROXY_HOST = host;
            PROXY_PORT = Integer.getInteger("http.proxyPort", 80);
            return;
        }
        String env = System.getenv("http_proxy") != null ? System.getenv("http_proxy") : System.getenv("HTTP_PROXY");
        if (env != null && !env.isEmpty()) {
            URI uri = URI.create(env.contains("://") ? env : "http://" + env);
            if (uri.getHost() != null) {
                USE_HTTP_PROXY = true;
                PROXY_HOST = uri.getHost();
                PROXY_PORT = uri.getPort() > 0 ? uri.getPort() : 80;
                PROXY_TYPE_IS_SOCKS = uri.getScheme() != null && uri.getScheme().startsWith("socks");
            }
        }
    }

    public static HttpConfigurable getInstance() {
        return INSTANCE;
    }

    /**
     * The proxy settings page is not opened here: the settings stay as they are.
     *
     * @param parent parent component
     * @return false, nothing was changed
     */
    public static boolean editConfigurable(JComponent parent) {
        System.out.println("proxy settings dialog: not opened, settings unchanged");
        return false;
    }

    /** The proxy's user name: none is kept here. */
    public String getProxyLogin() {
        return null;
    }

    /** The proxy's password: none is kept here. */
    public String getPlainProxyPassword() {
        return null;
    }

    /** Whether requests to the URL go through the HTTP proxy: all do when one is set. */
    public boolean isHttpProxyEnabledForUrl(String url) {
        return USE_HTTP_PROXY && !PROXY_TYPE_IS_SOCKS;
    }
}
