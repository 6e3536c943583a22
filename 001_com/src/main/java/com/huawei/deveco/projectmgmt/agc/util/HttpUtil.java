/*
 * Wraps HTTP calls made through the shared HttpClient singleton and turns responses into strings
 * or typed exceptions. doPost, doPostEntity and doGet pass a request lambda to trySendRequest,
 * which runs it through doSend. Status 200 returns the body, 400 and 404 throw BadRequestException
 * or NotFoundException carrying the body, and any other status goes to an error handler. That
 * handler refreshes the token and resends once when a 401 names an invalid token, writing the new
 * token into the caller's header map, so that map must be mutable.
 */
package com.huawei.deveco.projectmgmt.agc.util;

import com.huawei.deveco.hos.login.http.HttpClient;
import com.huawei.deveco.hos.login.service.RefreshTokenService;
import com.huawei.deveco.hos.login.web.HttpHeader;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.service.HttpClientHelp;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
    private static final Logger LOG = Logger.getInstance(HttpUtil.class);
  
    private static final String PACKAGE_TYPE = ".zip";

    private static final int HTTP_RESPONSE_OK = 200;

    public static final int HTTP_RESPONSE_UNAUTHORIZED = 401;

    public static final int HTTP_RESPONSE_BAD_REQUEST = 400;
    public static final int HTTP_RESPONSE_NOT_FOUND = 404;

    private HttpUtil() {
    }

    /**
     * Builds request headers, leaving out uid or teamId when empty and always setting oauth2Token
     * from the current accessToken. The result is a HashMap, so the token retry can overwrite
     * oauth2Token in it.
     */
    public static Map<String, String> buildHeaderMap(String teamId, String uid) {
        Map<String, String> params = new HashMap<>();
        if (StringUtils.isNotEmpty(uid)) {
            params.put("uid", uid);
        }
        if (StringUtils.isNotEmpty(teamId)) {
            params.put("teamId", teamId);
        }
        params.put("oauth2Token", HttpHeader.getInstance().getHeaders().get("accessToken"));
        return params;
    }

    /**
     * Request body describing an upload: for packageName "demo" the fileName is "demo.zip". sha256
     * is the lowercase hex digest, or an empty string when the file is not a readable regular
     * file.
     */
    public static Map<String, Object> buildBodyForGetUploadUrlMap(String packageName, File file) {
        Map<String, Object> params = new HashMap<>();
        params.put("fileId", packageName);
        params.put("fileName", packageName + PACKAGE_TYPE);
        params.put("contentLength", file.length());
        params.put("sha256", FileUtil.fileHash(file));
        return params;
    }

    /**
     * Sends a PUT with no status check or token retry; the caller must check the status and close
     * the response. Each header replaces any earlier value of the same name.
     */
    public static CloseableHttpResponse doPut(String url, Map<String, String> headers, HttpEntity httpEntity) throws IOException {
        CloseableHttpClient httpClient = HttpClient.getInstance().getHttpClient();
        final HttpPut httpPut = new HttpPut(url);
        LOG.info("http put operation: " + url);
        httpPut.setConfig(getRequestConfig(url));
        if (headers != null) {
            headers.forEach(httpPut::setHeader);
        }
        if (httpEntity != null) {
            httpPut.setEntity(httpEntity);
        }
        return httpClient.execute(httpPut);
    }

    /**
     * Reads the whole body as UTF-8 and consumes the entity; a read failure becomes an
     * IllegalStateException.
     */
    public static String getString(HttpResponse response) {
        final HttpEntity entity = response.getEntity();
        try {
            try (InputStream in = entity.getContent()) {
                String context = IOUtils.toString(in, StandardCharsets.UTF_8);
                EntityUtils.consume(entity);
                return context;
            }
        } catch (IOException e) {
            LOG.error("rsp get string io exception");
            throw new IllegalStateException("HttpEntity.content toString error!", e);
        }
    }

    private static RequestConfig getRequestConfig(String url) {
        return HttpClient.getInstance().getRequestConfig(false, url);
    }

    public static boolean responseStatusOK(CloseableHttpResponse httpResponse) {
        return httpResponse.getStatusLine().getStatusCode() == HTTP_RESPONSE_OK;
    }

    public static boolean responseStatusUnauthorized(CloseableHttpResponse response) {
        return response.getStatusLine().getStatusCode() == HTTP_RESPONSE_UNAUTHORIZED;
    }

    public static boolean responseStatusNotFound(CloseableHttpResponse response) {
        return response.getStatusLine().getStatusCode() == HTTP_RESPONSE_NOT_FOUND;
    }

    /**
     * Only a 401 whose reason phrase names one of these two token failures triggers a refresh; any
     * other 401 is reported as a plain status error.
     */
    private static boolean tokenInvalid(CloseableHttpResponse response) {
        // 401 + accessToken invalid || getTokenInfo return null
        return responseStatusUnauthorized(response) && (response.getStatusLine().getReasonPhrase()
            .contains("accessToken invalid")
            || response.getStatusLine().getReasonPhrase().contains("getTokenInfo return null"));
    }

    public static CloseableHttpResponse doDelete(String url, Map<String, String> header, HttpEntity httpEntity) throws IOException {
        LOG.info("http delete operation: " + url);
        return HttpClientHelp.getInstance().doDeleteEntity(url, header, getRequestConfig(url), httpEntity);
    }

    /**
     * An empty result from the client is turned into a NoSuchElementException by orElseThrow.
     */
    public static CloseableHttpResponse get(String url, Map<String, String> header, Map<String, String> params) {
        LOG.info("http get operation: " + url);
        return HttpClient.getInstance().doGet(url, header, params, getRequestConfig(url))
            .orElseThrow();
    }

    public static CloseableHttpResponse httpClientDoPost(String url, Map<String, String> header, Map<String, Object> params) throws IOException {
        LOG.info("http post operation: " + url);
        return HttpClient.getInstance().doPost(url, header, params, getRequestConfig(url));
    }

    public static CloseableHttpResponse postEntity(String url, Map<String, String> headers, HttpEntity entity) throws IOException {
        LOG.info("http post entity operation: " + url);
        return HttpClient.getInstance().doPostEntity(url, headers, getRequestConfig(url), entity);
    }

    /**
     * Returns the body of a 200 response and throws for any other status, after at most one retry
     * following a token refresh.
     */
    public static String doPost(String url, Map<String, String> headers, Map<String, Object> params) {
        return trySendRequest(url, headers, () -> httpClientDoPost(url, headers, params));
    }

    public static String doPostEntity(String url, Map<String, String> headers, HttpEntity entity) {
        return trySendRequest(url, headers, () -> postEntity(url, headers, entity));
    }

    public static String doGet(String url, Map<String, String> headers, Map<String, String> params) {
        return trySendRequest(url, headers, () -> get(url, headers, params));
    }

    /**
     * The retry reuses this same trySend lambda. The lambda passes along the caller's header map
     * itself, so the resent request carries the refreshed token written into that map.
     */
    private static String trySendRequest(String url, Map<String, String> headers, HttpSendRequest trySend) {
        return doSend(url, trySend, response -> {
            if (tokenInvalid(response)) {
                // token invalid, try refresh token and retry
                return tokenInvalidRetryHandler(url, headers, trySend);
            }
            throw new IllegalStateException(String.format(Locale.ENGLISH, "response state error. operation: %s %s %s",
                url, response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase()));
        });
    }


    /**
     * Refreshes the token for the active project, writes the new accessToken into the caller's
     * header map and sends again. This handler throws for every status, so a second token failure
     * ends in an exception rather than another retry.
     */
    private static String tokenInvalidRetryHandler(String url, Map<String, String> headers, HttpSendRequest trySend) {
        LOG.warn("token invalid, try refresh token and retry! operation: " + url);
        RefreshTokenService.getInstance().refresh(com.intellij.ide.impl.ProjectUtil.getActiveProject());
        headers.put("oauth2Token", HttpHeader.getInstance().getHeaders().get("accessToken"));
        return doSend(url, trySend, response -> {
            throw new IllegalStateException(String.format(Locale.ENGLISH, "response state error. retry operation: %s %s %s",
                url, response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase()));
        });
    }

    /**
     * The response is closed when this block returns or throws. The error handler runs inside the
     * block, so during a retry the first response stays open until the retried call completes.
     */
    private static String doSend(String url, HttpSendRequest trySend, Function<CloseableHttpResponse, String> errorResponseHandler) {
        try (CloseableHttpResponse response = trySend.send()) {
            // A client that returns null instead of a response is reported as an
            // IllegalStateException naming the URL.
            if (response == null) {
                throw new IllegalStateException(String.format(Locale.ENGLISH, "response is null, operation: %s", url));
            }
            if (responseStatusOK(response)) {
                return HttpClient.getInstance().getString(response);
            }
            // For 400 and 404, the body is read before the response is closed and attached to the
            // exception, so callers can inspect the server's message through getContent.
            if (responseStatusBadRequest(response)) {
                String content = getString(response);
                LOG.warn("response content: " + content);
                throw new BadRequestException(String.format("operation: %s %s %s",
                    url, response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase()), content);
            }
            if (responseStatusNotFound(response)) {
                String content = getString(response);
                LOG.warn("response content: " + content);
                throw new NotFoundException(String.format("operation: %s %s %s",
                    url, response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase()), content);
            }
            return errorResponseHandler.apply(response);
        } catch (IOException e) {
            throw new IllegalStateException("invoke http error, operation: " + url, e);
        }
    }

    private static boolean responseStatusBadRequest(CloseableHttpResponse response) {
        return response.getStatusLine().getStatusCode() == HTTP_RESPONSE_BAD_REQUEST;
    }

    /**
     * Request to send, supplied as a lambda so doSend can run it and the token retry can run it
     * again.
     */
    public interface HttpSendRequest {
        CloseableHttpResponse send() throws IOException;
    }

    /**
     * Thrown for a 400 response. The message holds the URL, status and reason, and content holds
     * the raw response body.
     */
    public static class BadRequestException extends RuntimeException {
        private static final long serialVersionUID = -4493941256554888983L;
        private final String content;

        public BadRequestException(String msg, String content) {
            super(msg);
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * Thrown for a 404 response, carrying the response body as content in the same way as
     * BadRequestException.
     */
    public static class NotFoundException extends RuntimeException {
        private static final long serialVersionUID = -7553771974184066902L;
        private final String content;

        public NotFoundException(String msg, String content) {
            super(msg);
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
