/*
 * A trust strategy that answers false for every chain and auth type and never throws; what false
 * leads to is up to the caller.
 */
package com.huawei.deveco.common.grs.impl.config;

import com.huawei.deveco.common.grs.api.config.SslTrustStrategy;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public class EmptySslTrustStrategy implements SslTrustStrategy {
    @Override
    public boolean isTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        return false;
    }
}
