package com.huawei.deveco.common.grs.api.proxy;

import java.net.Proxy;

/**
 * One proxy: its kind and address, and the account to sign in with, if any.
 */
public interface ProxyInfo {
    /**
     * The proxy.
     *
     * @return proxy
     */
    Proxy getProxy();

    /**
     * The account for the proxy.
     *
     * @return credentials, or null when the proxy needs none
     */
    AccountCredentials getCredentials();

    /**
     * The proxy's kind.
     *
     * @return DIRECT, HTTP or SOCKS
     */
    default Proxy.Type type() {
        return getProxy().type();
    }
}
