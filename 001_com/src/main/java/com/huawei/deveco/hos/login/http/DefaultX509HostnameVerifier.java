package com.huawei.deveco.hos.login.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.DefaultHostnameVerifier;

/**
 * Checks that the host of an HTTPS connection matches its certificate (names and wildcards as
 * RFC 2818 gives them), by the HTTP client library's default verifier.
 */
public class DefaultX509HostnameVerifier implements HostnameVerifier {
    private final HostnameVerifier delegate = new DefaultHostnameVerifier();

    @Override
    public boolean verify(String host, SSLSession session) {
        return delegate.verify(host, session);
    }
}
