/*
 * Holds a java.net.Proxy and its account, which is null when the proxy needs none.
 */
package com.huawei.deveco.common.grs.api.proxy;

import java.net.Proxy;

/**
 * A proxy with an optional account.
 */
public class SimpleProxyInfo implements ProxyInfo {
    private final Proxy proxy;

    private final AccountCredentials credentials;

    public SimpleProxyInfo(Proxy proxy, AccountCredentials credentials) {
        this.proxy = proxy;
        this.credentials = credentials;
    }

    /**
     * getCredentials then returns null, which ProxyInfo reads as a proxy that needs no account.
     */
    public SimpleProxyInfo(Proxy proxy) {
        this(proxy, null);
    }

    @Override
    public Proxy getProxy() {
        return proxy;
    }

    @Override
    public AccountCredentials getCredentials() {
        return credentials;
    }
}
