/*
 * Exposes an SdkInfoConfig through the SdkSettings interface: location, Node home and npm
 * configuration come straight from the config, while device id and app id both return the same
 * constant. getGrsService builds a service whose proxy lookup is convert2GrsProxies, which asks
 * the configured SdkProxy for the proxies of a URL and turns each into a java.net.Proxy with
 * optional account credentials.
 */
package com.huawei.deveco.sdkmanager.core.api;

import com.huawei.deveco.common.grs.SimpleGrsFactory;
import com.huawei.deveco.common.grs.api.GrsService;
import com.huawei.deveco.common.grs.api.proxy.AccountCredentials;
import com.huawei.deveco.common.grs.api.proxy.ProxyInfo;
import com.huawei.deveco.common.grs.api.proxy.SimpleProxyInfo;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.net.SdkProxy;
import com.huawei.deveco.sdkmanager.core.net.SdkProxyInfo;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SdkInfoSettings implements SdkSettings {
    private static final Logger LOG = LoggerFactory.getLogger(SdkInfoSettings.class);
    private static final String APP_ID = "DevEcoStudio_Lib";
    private final SdkInfoConfig config;

    public SdkInfoSettings(SdkInfoConfig config) {
        this.config = config;
    }

    @Override
    public GrsService getGrsService() {
        // A new service is created on each call; proxy resolution is deferred, since
        // convert2GrsProxies is passed as a callback and reads the config each time it runs.
        return SimpleGrsFactory.create(null,
                this::convert2GrsProxies, false);
    }

    private List<ProxyInfo> convert2GrsProxies(String url) {
        SdkProxy sdkProxy = this.config.getSdkProxy();
        // No proxy configured, or none returned for the URL, gives an empty list rather than null.
        if (sdkProxy == null) {
            return Collections.emptyList();
        }

        List<SdkProxyInfo> proxies = this.config
                .getSdkProxy()
                .getProxies(url);

        if (proxies == null || proxies.isEmpty()) {
            return Collections.emptyList();
        }

        ArrayList<ProxyInfo> proxyInfoList = new ArrayList<>();

        for (SdkProxyInfo proxy : proxies) {
            try {
                // Resolves the host name now; an unresolvable host is logged as a warning and
                // skipped, so the remaining proxies are still returned.
                InetAddress address = InetAddress.getByName(proxy.getHost());
                InetSocketAddress inetAddress = new InetSocketAddress(address, proxy.getPort());
                Proxy grsProxy = new Proxy(proxy.type(), inetAddress);
                // Credentials are attached only when the account is non-empty, with the password
                // passed as stored; otherwise the proxy gets null credentials.
                if (!StringUtil.isEmpty(proxy.getAccount())) {
                    proxyInfoList.add(new SimpleProxyInfo(grsProxy,
                            new AccountCredentials(proxy.getAccount(), proxy.getPassword())));
                    continue;
                }

                proxyInfoList.add(new SimpleProxyInfo(grsProxy, null));

            } catch (UnknownHostException e) {
                LOG.warn(e.getMessage());
            }
        }

        return proxyInfoList;
    }

    @Override
    public String getNpmHome() {
        return this.config.getNodeHome();
    }

    @Override
    public String getNpmConfig() {
        return this.config.getNpmConfig();
    }

    @Override
    public String getLocation() {
        return this.config.getSdkRoot();
    }

    @Override
    public String getDeviceId() {
        return APP_ID;
    }

    @Override
    public String getAppId() {
        return APP_ID;
    }

    @Override
    public String getClientVersion() {
        // Fixed client version reported regardless of configuration.
        return "0.0.0.1";
    }
}
