package com.huawei.deveco.common.grs.api.proxy;

import java.util.List;

/**
 * Gives the proxies to try, in order, for a request to a URL.
 */
@FunctionalInterface
public interface CommonProxy {
    /**
     * Proxies for a URL.
     *
     * @param url url
     * @return proxies to try, in order; empty for a direct connection
     */
    List<ProxyInfo> getProxies(String url);
}
