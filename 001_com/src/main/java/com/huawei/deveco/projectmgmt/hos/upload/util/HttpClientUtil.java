/*
 * Sends JSON posts and multipart file uploads through the IDE's HttpRequests API and wraps each
 * reply in an HttpResult. Both public methods first add a trace id, the user id and a bearer token
 * from LoginAccount to the caller's header map. configTuner then copies that map onto the
 * connection, and handleResult reads the status and body once the request is written. Error
 * statuses come back as results, not exceptions. An IOException, or a connection that is not HTTP,
 * yields null.
 */
package com.huawei.deveco.projectmgmt.hos.upload.util;

import com.alibaba.fastjson.JSONException;
import com.huawei.deveco.common.bean.LoginAccount;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.io.HttpRequests;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;

/**
 * Http Client util class.
 *
 */
public class HttpClientUtil {
    private static final Logger LOGGER = Logger.getInstance(HttpClientUtil.class);

    /**
     * Connect and read timeout for JSON posts, in milliseconds: 600000 ms is ten minutes.
     */
    private static final int CONNECT_TIMEOUT = 600000;

    /**
     * The same ten-minute limit, used for both timeouts of multipart uploads.
     */
    private static final int UPLOAD_CONNECT_TIMEOUT = 600000;

    /**
     * Writes into the caller's map, so headers must be non-null and mutable; caller values under
     * these names are overwritten, and each call gets a new random trace id.
     */
    private static void putDefaultHeader(Map<String, String> headers) {
        String traceId = UUID.randomUUID().toString();
        headers.put("x-hag-trace-id", traceId);
        headers.put("x-uid", LoginAccount.getInstance().getUserId());
        headers.put("Authorization", "Bearer " + LoginAccount.getInstance().getAccessToken());
    }

    /**
     * send request
     *
     * @param url url
     * @param headers request header
     * @param param request parameters
     * @return return results
     */
    public static HttpResult post(String url, Map<String, String> headers, String param) {
        putDefaultHeader(headers);
        try {
            // throwStatusCodeException(false) lets 4xx and 5xx replies reach handleResult, so
            // callers read the code from HttpResult instead of catching an exception.
            return HttpRequests.post(url, "application/json; charset=utf-8")
                    .tuner(configTuner(headers))
                    .connectTimeout(CONNECT_TIMEOUT)
                    .readTimeout(CONNECT_TIMEOUT)
                    .throwStatusCodeException(false)
                    .connect(request -> {
                        // The body is written before handleResult asks for the response code.
                        request.write(param);
                        return handleResult(request);
                    });
        } catch (IOException e) {
            // I/O failures are only logged, so callers must handle a null result.
            LOGGER.warn(e.toString());
            return null;
        }
    }

    /**
     * send request with file
     *
     * @param url url
     * @param headers request header
     * @param path file path
     * @param fileParam The file parameter. The URL parameter is name and filename.
     * @return return results
     */
    public static HttpResult postUpload(String url, Map<String, String> headers, Path path,
        Map<String, String> fileParam) {
        putDefaultHeader(headers);
        try {
            // A fresh 32-character hex boundary, a UUID with its hyphens removed, marks off the
            // single file part.
            String boundary = generateBoundary();
            return HttpRequests.post(url, "multipart/form-data; boundary=" + boundary)
                    .tuner(configTuner(headers))
                    .connectTimeout(UPLOAD_CONNECT_TIMEOUT)
                    .readTimeout(UPLOAD_CONNECT_TIMEOUT)
                    .throwStatusCodeException(false)
                    .connect(request -> {
                        URLConnection connection = request.getConnection();
                        // The body is written by hand through the underlying HttpURLConnection;
                        // for any other connection type nothing is sent and null is returned.
                        if (connection instanceof HttpURLConnection) {
                            HttpURLConnection httpConn = (HttpURLConnection) connection;
                            try (DataOutputStream out = new DataOutputStream(httpConn.getOutputStream())) {
                                // Part header: delimiter line, Content-Disposition line, content
                                // type, then the blank line that ends the part headers.
                                String headBuilder = "--" + boundary + "\r\n"
                                    + generateContentDisp(fileParam)
                                    + "Content-Type: application/octet-stream; charset=utf-8\r\n\r\n";
                                out.writeBytes(headBuilder);

                                // Write the file content into the request body.
                                out.write(Files.readAllBytes(path));

                                // The char '\r' joined to a String gives "\r\n--", so the file
                                // bytes are followed by CRLF and the closing delimiter with its
                                // two trailing dashes.
                                String footBuilder = '\r' + "\n--" + boundary + "--\r\n";
                                out.writeBytes(footBuilder);
                                out.flush();
                                // Runs inside the try, so the response is read before the output
                                // stream is closed.
                                return handleResult(request);
                            }
                        }
                        return null;
                    });
        } catch (IOException e) {
            LOGGER.warn(e.toString());
            return null;
        }
    }

    /**
     * Generate Boundary Content
     *
     * @return boundary content
     */
    private static String generateBoundary() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Generate contentDisposition
     *
     * @param param fileParam
     * @return contentDisposition
     */
    private static String generateContentDisp(Map<String, String> param) {
        // Example: name "file" and filename "a.zip" give Content-Disposition: form-data;
        // name="file"; filename="a.zip" plus CRLF; with no filename entry that clause is left out.
        StringBuilder buffer = new StringBuilder();
        buffer.append("Content-Disposition: ");
        buffer.append("form-data; name=\"");
        buffer.append(param.get("name"));
        buffer.append("\"");
        if (param.get("filename") != null) {
            buffer.append("; filename=\"");
            buffer.append(param.get("filename"));
            buffer.append("\"");
        }
        buffer.append("\r\n");
        return buffer.toString();
    }

    /**
     * handle response data
     *
     * @param request request
     * @return data result
     * @throws IOException read data error
     */
    private static HttpResult handleResult(HttpRequests.Request request) throws IOException {
        URLConnection connection = request.getConnection();
        if (connection instanceof HttpURLConnection) {
            HttpURLConnection httpConn = (HttpURLConnection) connection;
            // The status code is taken before the body, so the result keeps it even when reading
            // the body fails.
            HttpResult httpResult = new HttpResult(httpConn.getResponseCode());
            try {
                httpResult.setData(request.readString());
            } catch (JSONException | IOException e) {
                // On a read failure the data becomes the HTTP reason phrase, so it may hold a
                // short status text rather than JSON.
                String responseMessage = httpConn.getResponseMessage();
                LOGGER.warn(e.getMessage());
                LOGGER.warn("httpCode: " + httpConn.getResponseCode() + " errorMsg: " + responseMessage);
                httpResult.setData(responseMessage);
            }
            return httpResult;
        }
        // Null for non-HTTP connections, which post passes straight back to its caller.
        return null;
    }

    /**
     * set request header
     *
     * @param headers header
     * @return request header.
     */
    private static HttpRequests.ConnectionTuner configTuner(Map<String, String> headers) {
        return tuner -> {
            if (headers == null) {
                return;
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                tuner.setRequestProperty(header.getKey(), header.getValue());
            }
        };
    }
}
