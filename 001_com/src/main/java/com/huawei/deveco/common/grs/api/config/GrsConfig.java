/*
 * Supplies the SSL trust strategy that SimpleGrsFactory hands to CommonNetClient.
 */
package com.huawei.deveco.common.grs.api.config;

public interface GrsConfig {
    SslTrustStrategy getTrustStrategy();
}
