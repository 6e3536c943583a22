/*
 * Posts a raw byte body to a given address with fixed JSON and client-identification headers,
 * reporting true only for HTTP 200. The App-Id header comes from a static field that setAppIdName
 * can change at any time and that each request reads anew. configConConnection, also used by
 * UploadHttpUtil, narrows a URLConnection to HttpURLConnection so the status code can be read.
 */
package com.huawei.ide.trace.http;

import com.huawei.deveco.previewer.ohos.util.SecureRandomUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.io.HttpRequests;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;

/**
 * WiseEyeHttpUtil
 */
public class WiseEyeHttpUtil {
    private static final Logger LOG = Logger.getInstance(WiseEyeHttpUtil.class);
    private static final int TIME_OUT = 30000;
    /**
     * Static, so every caller shares one value; configHeader reads it on each request.
     */
    private static String appIdName;

    static {
        // Gives appIdName its starting value when the class initializes, before any request can
        // read it.
        setAppIdName("APP_ID_PLACEHOLDER");
    }

    /**
     * getAppIdName
     *
     * @return String
     */
    public static String getAppIdName() {
        return appIdName;
    }

    /**
     * setAppIdName
     *
     * @param appIdName appIdName
     */
    public static void setAppIdName(String appIdName) {
        WiseEyeHttpUtil.appIdName = appIdName;
    }

    private static void configHeader(URLConnection connection) {
        // The tuner calls this for every request, so every header is set per request, including a
        // Request-Id from a fresh getSecureRandom call.
        connection.setRequestProperty("Content-Type", "application/json;charset=ISO_8859_1");
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("App-Ver", "1");
        connection.setRequestProperty("App-Id", appIdName);
        connection.setRequestProperty("Sdk-Name", "ZDEVECO");
        connection.setRequestProperty("Sdk-Ver", "1.001");
        connection.setRequestProperty("Device-Type", "AMZ-AL00");
        String requestId = SecureRandomUtil.getSecureRandom();
        connection.setRequestProperty("Request-Id", requestId);
    }

    /**
     * PostBody To Cloud Dragon
     *
     * @param uploadPath uploadPath
     * @param body       body
     * @return Whether the data is successfully reported
     */
    public synchronized boolean postBodyToCloudDragon(String uploadPath, byte[] body) {
        try {
            return HttpRequests.post(uploadPath, "").productNameAsUserAgent().tuner((connection) -> {
                configHeader(connection);
            }).connectTimeout(TIME_OUT).connect((request) -> {
                LOG.info("begin");
                // The body is written exactly as given; the Content-Type header states a charset,
                // but no conversion happens here.
                request.write(body);

                URLConnection connection = request.getConnection();
                HttpURLConnection httpConnection = WiseEyeHttpUtil.configConConnection(connection);
                int statusCode = httpConnection.getResponseCode();
                // Only 200 returns true; 201, 204 or a redirect status also return false.
                if (statusCode >= 400) {
                    LOG.info("Failed to request url postBodyToCloudDragon");
                    return false;
                } else if (statusCode == 200) {
                    LOG.info("Upload idedata successed!");
                    return true;
                } else {
                    LOG.info("Upload idedata failed!");
                    return false;
                }
            });
        } catch (IOException | IllegalStateException e) {
            LOG.info("Upload idedata failed!");
            return false;
        }
    }

    /**
     * Inner class to get instance of class
     */
    private static class WiseEyeHttpUtilHolder {
        /**
         * Created lazily on the first getIntance call; postBodyToCloudDragon synchronizes on it,
         * so uploads from several threads run one after another.
         */
        private static final WiseEyeHttpUtil INSTANCE = new WiseEyeHttpUtil();
    }

    /**
     * getIntance
     *
     * @return getIntance
     */
    public static WiseEyeHttpUtil getIntance() {
        return WiseEyeHttpUtilHolder.INSTANCE;
    }

    /**
     * Convert URLConnection to HttpURLConnection
     *
     * @param connection URLConnection
     * @return HttpURLConnection
     */
    public static HttpURLConnection configConConnection(URLConnection connection) {
        // instanceof is false for null as well, so a null connection also throws; the calls shown
        // here sit inside try blocks that catch IllegalStateException.
        if (connection instanceof HttpURLConnection) {
            return (HttpURLConnection) connection;
        } else {
            throw new IllegalStateException("An exception occurred when converting the HttpURLConnection object");
        }
    }
}
