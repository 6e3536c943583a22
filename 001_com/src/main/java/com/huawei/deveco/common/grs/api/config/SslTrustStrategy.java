/*
 * Decides whether a certificate chain with the given auth type is trusted, and may throw
 * CertificateException.
 */
package com.huawei.deveco.common.grs.api.config;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public interface SslTrustStrategy {
    boolean isTrusted(X509Certificate[] chain, String authType) throws CertificateException;
}
