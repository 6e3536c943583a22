/*
 * Builds a checked exception that carries an integer error code and a message. The code-based
 * constructor looks the message up by code in a JSON resource, which is read once when the class
 * initializes; the message-only constructor takes its text as given and leaves the code at 0.
 */
package com.huawei.deveco.projectmgmt.ohos.signature.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.diagnostic.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

/**
 * SignException
 */
public class SignException extends Exception {
    private static final Logger LOG = Logger.getInstance(SignException.class);

    private static final String COMMON_JSON_FILE = "errorCode/SignErrorCode.json";

    /**
     * Static fields initialize in textual order, so this must stay after LOG, which jsonResource
     * uses for warnings.
     */
    private static final JSONObject JSON_OBJECT = jsonResource();

    private static final String DEFAULT_ERROR_MESSAGE = "service error";

    /**
     * SIGN EXCEPTION ID.
     */
    private static final long serialVersionUID = 2070951195972042753L;

    /**
     * error code.
     */
    private Integer errorCode = 0;

    /**
     * error message.
     */
    private final String errorMessage;

    /**
     * construction method
     *
     * @param errorCode error code
     * @param addMessage message appended for sdk errors
     */
    public SignException(Integer errorCode, String addMessage) {
        this.errorCode = errorCode;
        // The Integer is unboxed for this comparison, so a null code throws NullPointerException.
        // Only code 1000 gets addMessage appended; for example, code 1101 ignores it.
        if (errorCode == CommonCode.OHOS_SDK_ERROR) {
            this.errorMessage = buildErrorMessage(errorCode) + addMessage;
        } else {
            this.errorMessage = buildErrorMessage(errorCode);
        }
    }

    /**
     * construction method
     *
     * @param errorMessage error message
     */
    public SignException(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * get Error Code
     *
     * @return error code
     */
    public Integer getErrorCode() {
        return errorCode;
    }

    /**
     * get error message
     *
     * @return error message
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    private static String buildErrorMessage(Integer errorCode) {
        // A missing key makes get return null, which empties the Optional, so the lookup falls
        // back to "service error".
        Object message = Optional.ofNullable(JSON_OBJECT)
            .map(json -> json.get(errorCode.toString()))
            .orElse(DEFAULT_ERROR_MESSAGE);
        // A value that is present but not a string, such as a number, yields an empty message.
        if (message instanceof String) {
            return (String) message;
        } else {
            return "";
        }
    }

    private static JSONObject jsonResource() {
        JSONObject jsonObject = new JSONObject();
        InputStream is = SignException.class.getClassLoader().getResourceAsStream(COMMON_JSON_FILE);
        // Without the resource, the empty object makes every lookup fall back to the default
        // message.
        if (is == null) {
            LOG.warn("get common.json failed.");
            return jsonObject;
        }

        try (BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                // Lines are joined without separators, which is harmless for JSON.
                sb.append(line);
            }
            jsonObject = JSON.parseObject(sb.toString());
        } catch (IOException | JSONException e) {
            // On a read or parse failure, the method returns the empty object created above.
            LOG.warn("read common.json failed: " + e.getMessage());
        }
        return jsonObject;
    }
}
