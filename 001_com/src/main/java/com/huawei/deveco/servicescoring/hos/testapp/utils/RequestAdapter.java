package com.huawei.deveco.servicescoring.hos.testapp.utils;

import com.intellij.openapi.diagnostic.Logger;

import java.util.Locale;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;

/**
 * Http request and feedback class.
 *
 */
public final class RequestAdapter {
    private static final Logger LOG =
        Logger.getInstance(RequestAdapter.class);

    private RequestAdapter() {
    }

    /**
     * get one RequestAdapter.
     *
     * @return one RequestAdapter
     */
    public static RequestAdapter getInstance() {
        // The holder class gives lazy, thread-safe creation through class initialization.
        return RequestAdapterHolder.INSTANCE;
    }

    /**
     * Check whether to re-request the interface.
     *
     * @param response The server response.
     * @return Whether to re-send the interface request result.
     */
    public boolean checkWhetherRetry(CloseableHttpResponse response) {
        // True only for 401 and 500. The response and its status line must not be null;
        // checkResponse checks both.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED
            || response.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
            return true;
        }
        return false;
    }

    /**
     * check response.
     *
     * @param response The server response.
     * @param operation Operation code.
     * @return check result
     */
    public boolean checkResponse(CloseableHttpResponse response, String operation) {
        // Returns true when the response is not usable: null, no status line, or any status other
        // than 200, including other 2xx codes.
        if (response == null) {
            LOG.info("server response is error. response is null");
            return true;
        }
        if (response.getStatusLine() == null) {
            LOG.info("server response is error. StatusLine is null");
            return true;
        }
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            LOG.info(String.format(Locale.ROOT, "server response is error. operation:%s,status:%s", operation,
                response.getStatusLine().getStatusCode()));
            return true;
        }
        return false;
    }

    /**
     * one RequestAdapter.
     *
     */
    private static class RequestAdapterHolder {
        private static final RequestAdapter INSTANCE = new RequestAdapter();
    }
}
