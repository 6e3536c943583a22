package com.huawei.ohos.infocenter.util;

import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.io.HttpRequests;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 *  http interface class
 *
 */
public class HttpUtil {
    private static final Logger LOGGER = Logger.getInstance(HttpUtil.class);
    /**
     * Both timeouts are in milliseconds, so each is 2 seconds.
     */
    private static final int READ_TIMEOUT = 2000;
    private static final int CONNECT_TIMEOUT = 2000;
    private static final int BUF_SIZE = 8192;
    private static final int SUCCESS_CODE = 200;

    /**
     * do http post request
     *
     * @param url http url
     * @param param request param
     * @return response body
     */
    public static String doPost(String url, String param) {
        return doPost(url, null, param);
    }

    /**
     * do http post request
     *
     * @param url http url
     * @param headers request headers
     * @param param request param
     * @return response body
     */
    public static String doPost(String url, Map<String, String> headers, String param) {
        try {
            return HttpRequests.post(url, "application/json; charset=utf-8")
                    .tuner(configTuner(headers))
                    .connectTimeout(CONNECT_TIMEOUT)
                    .readTimeout(READ_TIMEOUT)
                    .connect(request -> {
                        request.write(param);
                        // If the response is not a JSON object, parsing yields an empty object, so
                        // a missing "body" field returns null.
                        JSONObject result = JsonUtil.parseObject(request.readString());
                        return result.getString("body");
                    });
        } catch (IOException | NoSuchElementException e) {
            LOGGER.info(String.format(Locale.ROOT, "do post failed:%s", e.getMessage()));
            // Any I/O failure also returns null, so callers must handle null.
            return null;
        }
    }

    private static HttpRequests.ConnectionTuner configTuner(Map<String, String> headers) {
        return tuner -> {
            // With null headers, only the content type set by post() is sent.
            if (headers == null) {
                return;
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                tuner.setRequestProperty(header.getKey(), header.getValue());
            }
        };
    }

    /**
     * download resource from target url
     *
     * @param url target url
     * @param downloadPath intended download path
     * @return state of whether there is a need to redirect or whether there is error to access data
     */
    public static boolean download(String url, String downloadPath) {
        try {
            // The null progress indicator means no progress is reported.
            HttpRequests.request(url).saveToFile(new File(downloadPath), null);
            return true;
        } catch (HttpRequests.HttpStatusException e) {
            LOGGER.warn(String.format(Locale.ROOT, "download resource failed: %s", e.getMessage()));
            // A status error returns true unless the code is 200, and other I/O failures return
            // false. So true on its own does not prove the file was saved.
            return e.getStatusCode() != SUCCESS_CODE;
        } catch (IOException | NoSuchElementException e) {
            LOGGER.warn(String.format(Locale.ROOT, "Download resource failed: %s", e.getMessage()));
            return false;
        }
    }
}
