package com.huawei.deveco.hos.login.http;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.hos.login.IdeProperties;
import com.huawei.deveco.hos.login.util.CommonUtils;

import java.io.IOException;
import java.util.Map;
import java.util.Optional;

import org.apache.http.client.methods.CloseableHttpResponse;

/**
 * HttpHelpDeveco
 *
 */
public class HttpHelpDeveco extends HttpClient {
    public HttpHelpDeveco(String proxyHost, int proxyPort, String proxyUsername, String proxyPassword) {
        super(proxyHost, proxyPort, proxyUsername, proxyPassword);
    }

    /**
     * Request the new api to verify the validity of the temporary access token
     *
     * @param params
     *            request parameters
     * @return response content
     * @throws IOException
     *             IO exception
     */
    public String authNewDeveco(Map<String, String> params) throws IOException {
        // Returns the body for any status code; "" only when doGet yielded no response.
        String tempTokenUrl = IdeProperties.getLoginServiceDeveco("new.check.temptoken.url");
        CloseableHttpResponse response = null;

        // Redirects are off, and the proxy is applied only if the IDE enables it for this URL.
        Optional<CloseableHttpResponse> responseOptional = this.doGet(
            tempTokenUrl, null, params, this.getRequestConfig(false, tempTokenUrl));

        String responseStr;
        if (responseOptional.isPresent()) {
            response = responseOptional.get();
            responseStr = this.getString(response);
            CommonUtils.closeStream(response);
            return responseStr;
        }
        return "";
    }

    /**
     * Validate JWT Token
     *
     * @param header
     *            header parameters
     * @return parsed response body, empty if the request failed or was not successful
     * @throws IOException
     *             IO exception
     */
    public Optional<JSONObject> checkNewToken(Map<String, String> header) throws IOException {
        String checkJwtUrl = IdeProperties.getLoginServiceDeveco("new.check.jwttoken.url");
        CloseableHttpResponse response = null;

        Optional<CloseableHttpResponse> responseOptional = this.doGet(
            checkJwtUrl, header, null, this.getRequestConfig(false, checkJwtUrl));

        String responseStr;
        if (responseOptional.isPresent()) {
            response = responseOptional.get();
            // Only status 200 is accepted; any other status or a failed request gives an empty
            // result.
            if (response.getStatusLine().getStatusCode() == 200) {
                responseStr = this.getString(response);
                CommonUtils.closeStream(response);
                // A body that parses to null also gives an empty result.
                return Optional.ofNullable(JSONObject.parseObject(responseStr));
            }
            CommonUtils.closeStream(response);
        }
        return Optional.empty();
    }
}
