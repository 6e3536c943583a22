/*
 * Talks to a content-manager service in three calls. postUploadUrl sends a signed JSON
 * file-creation request and returns the raw response body. postUploadCrashFile PUTs a local file's
 * bytes to a given address with caller-supplied headers. postCompleteCrashFileTime sends a signed
 * completion request and reads the status of the first file result. The two POST calls compute an
 * authorization header with AkSkUtil over a fixed path and the request's JSON. Every call turns a
 * status other than 200, an IOException or an IllegalStateException into an empty string or false.
 */
package com.huawei.ide.trace.http;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.ide.trace.module.FilesCompleteReq;
import com.huawei.ide.trace.module.FilesCreateReq;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.io.HttpRequests;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.nio.file.Files;

import org.apache.commons.lang3.StringUtils;

public class UploadHttpUtil {
    private static final Logger LOG = Logger.getInstance(UploadHttpUtil.class);
    private static final String UPLOAD_URL_PATH = "/content-manager/v3/files";
    private static final String COMLEE_URL_PATH = "/content-manager/v3/files/complete";
    private static final String CONTENT_TYPE = "application/json;charset=UTF-8";
    private static final String FILE_COMPLETE_RESULTS = "fileCompleteResults";
    private static final String STATUS = "status";
    private static final String UPLOAD_SUCCESS = "0";

    /**
     * Used only as the connect timeout, in milliseconds (30 seconds); no read timeout is set here.
     */
    private static final int TIME_OUT = 30000;

    /**
     * postUploadUrl
     *
     * @param url            content center upload path request address
     * @param filesCreateReq filesCreateReq
     * @return upload path of content center
     */
    public synchronized String postUploadUrl(String url, FilesCreateReq filesCreateReq) {
        try {
            // The tuner sets the authorization header before the request is sent. The signature
            // and the body each serialize filesCreateReq separately, so the object must not change
            // between the two.
            return HttpRequests.post(url, "").productNameAsUserAgent().tuner(connection -> {
                configUrlSignHeader(connection, filesCreateReq);
            }).connectTimeout(TIME_OUT).connect((request) -> {
                request.write(JSONObject.toJSONString(filesCreateReq));
                URLConnection connection = request.getConnection();
                // Throws IllegalStateException for a connection that is not HTTP, which the catch
                // below turns into an empty string.
                HttpURLConnection httpConnection = WiseEyeHttpUtil.configConConnection(connection);
                int statusCode = httpConnection.getResponseCode();
                // Example: 404 or 500 gives an empty string, 200 gives the body, and 201, 204 or
                // 302 also give an empty string.
                if (statusCode >= 400) {
                    LOG.info("Failed to request url postUploadUrl");
                    return "";
                } else if (statusCode == 200) {
                    String result = request.readString();
                    LOG.info("Succeeded in obtaining the upload path!");
                    return result;
                } else {
                    LOG.info("Failed to upload crash logs!");
                    return "";
                }

            });
        } catch (IOException | IllegalStateException e) {
            LOG.info("Failed to fetch postUploadUrl");
            return "";
        }
    }

    /**
     * Copies every entry of headers onto the connection, reading each value through getString; a
     * null JSONObject adds no headers.
     */
    private void configHeader(URLConnection connection, JSONObject headers) {
        if (headers != null) {
            headers.keySet().forEach(key -> {
                connection.setRequestProperty(key, headers.getString(key));
            });
        }
    }

    /**
     * postUploadCrashFile
     *
     * @param file         localFile Address
     * @param uploadToPath uploadToPath content center upload path request address
     * @param headerParams headerParams
     * @return Whether the crash log is successfully uploaded to the content center
     */
    public boolean postUploadCrashFile(File file, String uploadToPath, JSONObject headerParams) {
        try {
            // Reads the whole file into memory with readAllBytes and sends it with no
            // authorization header of its own. Unlike the two POST calls, this method is not
            // synchronized.
            return HttpRequests.put(uploadToPath, CONTENT_TYPE).productNameAsUserAgent()
                .tuner((connection) -> configHeader(connection, headerParams)).connectTimeout(TIME_OUT)
                .connect((request) -> {
                    request.write(Files.readAllBytes(file.toPath()));
                    URLConnection connection = request.getConnection();
                    HttpURLConnection httpConnection = WiseEyeHttpUtil.configConConnection(connection);
                    int statusCode = httpConnection.getResponseCode();
                    // Only 200 counts as success; any other 2xx code also returns false.
                    if (statusCode >= 400) {
                        LOG.info("Failed to request url postUploadCrashFile");
                        return false;
                    } else if (statusCode == 200) {
                        LOG.info("Crash logs are successfully uploaded to content center!");
                        return true;
                    } else {
                        LOG.info("Failed to upload crash logs!");
                        return false;
                    }
                });
        } catch (IOException | IllegalStateException e) {
            LOG.info("Failed to fetch postUploadCrashFile");
            return false;
        }
    }

    private void configTimeSignHeader(URLConnection connection, FilesCompleteReq filesCompleteReq) {
        // Signs COMLEE_URL_PATH and the JSON of filesCompleteReq, whatever url the caller passed
        // to postCompleteCrashFileTime.
        String auth = AkSkUtil.createSign("POST", COMLEE_URL_PATH, JSONObject.toJSONString(filesCompleteReq));
        connection.setRequestProperty("authorization", auth);
    }

    private void configUrlSignHeader(URLConnection connection, FilesCreateReq filesCreateReq) {
        // Signs the fixed UPLOAD_URL_PATH, not the url argument, together with the same JSON the
        // request body carries.
        String auth = AkSkUtil.createSign("POST", UPLOAD_URL_PATH, JSONObject.toJSONString(filesCreateReq));
        connection.setRequestProperty("authorization", auth);
    }

    /**
     * postCompleteCrashFileTime
     *
     * @param url               data link address
     * @param filesCompleteReq  filesCompleteReq
     * @return Return Result Code
     */
    public synchronized boolean postCompleteCrashFileTime(String url, FilesCompleteReq filesCompleteReq) {
        try {
            return HttpRequests.post(url, "").productNameAsUserAgent()
                .tuner(connection -> configTimeSignHeader(connection, filesCompleteReq)).connectTimeout(TIME_OUT)
                .connect((request) -> {
                    request.write(JSONObject.toJSONString(filesCompleteReq));
                    URLConnection connection = request.getConnection();
                    HttpURLConnection httpConnection = WiseEyeHttpUtil.configConConnection(connection);
                    int statusCode = httpConnection.getResponseCode();
                    if (statusCode >= 400) {
                        LOG.info("Failed to request url postCompleteCrashFileTime");
                        return false;
                    } else if (statusCode == 200) {
                        // A 200 alone is not enough: getResult must also find a successful first
                        // file result in the body.
                        String result = request.readString();
                        LOG.info("Crash logs are successfully uploaded!");
                        return getResult(result);
                    } else {
                        LOG.info("Failed to upload crash logs!");
                        return false;
                    }
                });
        } catch (IOException | IllegalStateException e) {
            LOG.info("Failed to fetch postCompleteCrashFileTime");
            return false;
        }
    }

    /**
     * get Upade Time data
     * @param resCode result code
     * @return isComplete is result code complete
     */
    private boolean getResult(String resCode) {
        // Example: {"fileCompleteResults":[{"status":"0"}]} gives true. An empty array, a first
        // entry with status "1", or a body without the text fileCompleteResults gives false, the
        // last without any JSON parsing.
        boolean isComplete = false;
        if (resCode != null && resCode.contains(FILE_COMPLETE_RESULTS)) {
            JSONObject json = JSONObject.parseObject(resCode);
            if (json != null) {
                // The field is read back as a string and parsed again as an array; only its first
                // element decides the result.
                JSONArray fileCompleteResults = JSONArray.parseArray(json.getString(FILE_COMPLETE_RESULTS));
                if (fileCompleteResults != null && !fileCompleteResults.isEmpty()
                    && fileCompleteResults.get(0) != null) {
                    isComplete = getFileCompleteResult(fileCompleteResults.get(0).toString());
                }
            }
            LOG.info("get upade time data successed!");
        }
        return isComplete;
    }

    private boolean getFileCompleteResult(String fileCompleteResult) {
        boolean isComplete = false;
        JSONObject uploadResult = JSONObject.parseObject(fileCompleteResult);
        // A missing status gives null and so false; fastjson's getString turns a numeric 0 into
        // "0", which also counts as success.
        String status = uploadResult.getString(STATUS);
        if (StringUtils.isNotBlank(status) && UPLOAD_SUCCESS.equals(status)) {
            isComplete = true;
        }
        return isComplete;
    }

    /**
     * Inner class to get instance of class
     */
    private static class UploadHttpUtilHolder {
        /**
         * The JVM builds this when the holder class is first initialized, on the first getIntance
         * call, which makes creation lazy and thread-safe. The synchronized methods lock on this
         * one shared instance, so their calls run one at a time across threads.
         */
        private static final UploadHttpUtil INSTANCE = new UploadHttpUtil();
    }

    /**
     * get instance
     *
     * @return instance
     */
    public static UploadHttpUtil getIntance() {
        return UploadHttpUtilHolder.INSTANCE;
    }

}
