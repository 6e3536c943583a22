/*
 * Network client for the hos side that hands a proxy and an HTTP client to the shared base client,
 * using the single HosHttpClient instance when no client is given.
 */
package com.huawei.deveco.sdkmanager.hos.core.net;

import com.huawei.deveco.sdkmanager.core.net.CommonHttpClient;
import com.huawei.deveco.sdkmanager.core.net.CommonNetClient;
import com.huawei.deveco.sdkmanager.core.net.SdkProxy;

/**
 * hos实现网络接口
 */
public class HosCommonNetClient extends CommonNetClient {
    public HosCommonNetClient(SdkProxy proxy) {
        this(proxy, HosHttpClient.getInstance());
    }

    public HosCommonNetClient(SdkProxy proxy, CommonHttpClient client) {
        super(proxy, client);
    }

}
