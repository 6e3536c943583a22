/*
 * Holds one set of proxy settings: the constructor stores the proxy type, host, port, account and
 * password, and each getter returns the stored value unchanged.
 */
package com.huawei.deveco.sdkmanager.core.net;

import java.net.Proxy;

class SimpleSdkProxyInfo implements SdkProxyInfo {
    private Proxy.Type proxyType;
    private String host;
    private int port;
    private String account;
    /**
     * The caller's array is kept as passed and getPassword hands out that same array, so clearing
     * it anywhere clears it here too.
     */
    private char[] password;

    SimpleSdkProxyInfo(Proxy.Type proxyType, String host, int port, String account, char[] password) {
        this.proxyType = proxyType;
        this.host = host;
        this.port = port;
        this.account = account;
        this.password = password;
    }

        @Override
    public Proxy.Type type() {
        return proxyType;
    }

        @Override
    public String getHost() {
        return host;
    }

        @Override
    public int getPort() {
        return port;
    }

        @Override
    public String getAccount() {
        return account;
    }

        @Override
    public char[] getPassword() {
        return password;
    }
}
