/*
 * Answers every URL with an unmodifiable list of one element: the ProxyInfo given to the
 * constructor.
 */
package com.huawei.deveco.common.grs.api.proxy;

import java.util.Collections;
import java.util.List;

/**
 * The same one proxy for every URL.
 */
public class SimpleProxy implements CommonProxy {
    private final ProxyInfo proxyInfo;

    public SimpleProxy(ProxyInfo proxyInfo) {
        this.proxyInfo = proxyInfo;
    }

    @Override
    public List<ProxyInfo> getProxies(String url) {
        return Collections.singletonList(proxyInfo);
    }
}
