/*
 * Builds an AsyncGrs or SyncGrs over a CommonNetClient that is configured with a proxy and an SSL
 * trust strategy taken from the config. The service is returned without a wrapper.
 */
package com.huawei.deveco.common.grs;

import com.huawei.deveco.common.grs.api.GrsService;
import com.huawei.deveco.common.grs.api.config.GrsConfig;
import com.huawei.deveco.common.grs.api.proxy.CommonProxy;
import com.huawei.deveco.common.grs.api.proxy.SimpleProxy;
import com.huawei.deveco.common.grs.api.proxy.SimpleProxyInfo;
import com.huawei.deveco.common.grs.impl.config.EmptyGrsConfig;
import com.huawei.deveco.common.grs.net.CommonNetClient;

import java.net.Proxy;

public final class SimpleGrsFactory {
    public static GrsService create(String cachePath, CommonProxy commonProxy, boolean isAsync) {
        // Without a config, EmptyGrsConfig supplies the trust strategy.
        return create(cachePath, commonProxy, isAsync, new EmptyGrsConfig());
    }

    public static GrsService create(String cachePath,
                                    CommonProxy commonProxy,
                                    boolean isAsync,
                                    GrsConfig grsConfig) {
        if (isAsync) {
            return new AsyncGrs(cachePath, buildNetClient(commonProxy, grsConfig));
        }

        return new SyncGrs(cachePath, buildNetClient(commonProxy, grsConfig));
    }

    private static CommonNetClient buildNetClient(CommonProxy commonProxy, GrsConfig grsConfig) {
        // A null grsConfig falls back to EmptyGrsConfig, so getTrustStrategy is always called on a
        // non-null object.
        GrsConfig grsConfigCopy = new EmptyGrsConfig();
        if (grsConfig != null) {
            grsConfigCopy = grsConfig;
        }

        if (commonProxy != null) {
            return new CommonNetClient(commonProxy, grsConfigCopy.getTrustStrategy());
        }

        // A null proxy means a direct connection through Proxy.NO_PROXY.
        return new CommonNetClient(new SimpleProxy(new SimpleProxyInfo(Proxy.NO_PROXY)),
                grsConfigCopy.getTrustStrategy());
    }
}
