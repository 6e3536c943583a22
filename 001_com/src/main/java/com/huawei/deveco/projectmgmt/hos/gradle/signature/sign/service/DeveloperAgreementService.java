/*
 * Queries and signs the developer's basic service agreement at a cloud endpoint whose address
 * comes from the "space.agr.url" setting, sending the logged-in account's access token as a
 * header. Both methods build a fresh ResultInfo, mark it unsuccessful at the first failed step and
 * return early. The query path reads the response through the shared AutoSigningConfigsService,
 * parses it as JSON and decides whether a profile refresh is needed. The signing path posts to the
 * same URL and checks the raw body for a 200 code.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.service;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.bean.LoginAccount;
import com.huawei.deveco.hos.login.http.HttpClient;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.AgreementContentResult;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.ResultInfo;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils.CommonUtil;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils.JsonUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.methods.CloseableHttpResponse;

public class DeveloperAgreementService {
    private static final Logger LOGGER = Logger.getInstance(DeveloperAgreementService.class);
    /**
     * One shared helper turns raw HTTP responses into body strings for both methods; it is given
     * the project, URL and header along with the response.
     */
    private static final AutoSigningConfigsService SERVICE = new AutoSigningConfigsService();

    /**
     * Query basic service agreement information
     *
     * @param project project
     * @return ResultInfo
     */
    public ResultInfo getBasicServiceAgrInfo(Project project) {
        String agreementUrl = CommonUtil.getAgrCloudRequestUrl("space.agr.url");
        Map<String, String> header = new HashMap<>();
        header.put("accessToken", LoginAccount.getInstance().getAccessToken());
        // The GET sends no query parameters; an empty Optional means no response came back and is
        // treated as failure.
        Optional<CloseableHttpResponse> closeableHttpResponse = HttpClient.getInstance().doGet(agreementUrl, header,
                new HashMap<>(), HttpClient.getInstance().getRequestConfig(false, agreementUrl));
        ResultInfo resultInfo = new ResultInfo();
        if (!closeableHttpResponse.isPresent()) {
            LOGGER.info("getBasicServiceAgrInfo_closeableHttpResponse is null");
            resultInfo.setSuccess(false);
            return resultInfo;
        }
        String responseContent = SERVICE.buildGetResponseContent(closeableHttpResponse.get(), project, agreementUrl, header);
        LOGGER.info(String.format(Locale.ENGLISH, "getBasicServiceAgrInfo_responseContent:%s", responseContent));
        if (StringUtils.isEmpty(responseContent)) {
            LOGGER.info("getBasicServiceAgrInfo_response is null.");
            resultInfo.setSuccess(false);
            return resultInfo;
        }
        JSONObject jsonObject = CommonUtil.parseProcess(responseContent);
        if (jsonObject == null || jsonObject.isEmpty()) {
            LOGGER.info("getBasicServiceAgrInfo_jsonObject is null.");
            resultInfo.setSuccess(false);
            return resultInfo;
        }
        Object result_code = jsonObject.get("success");
        // The "success" field is compared as text, so a boolean true and the string "true" both
        // pass, while a missing field or any other value fails.
        if (result_code == null || !"true".equals(result_code.toString())) {
            LOGGER.info(String.format(Locale.ENGLISH, "getBasicServiceAgrInfo_resultCode:%s", result_code));
            resultInfo.setSuccess(false);
            return resultInfo;
        }
        Object result = jsonObject.get("body");
        // The "body" value is serialised back to JSON text and then mapped onto
        // AgreementContentResult.
        AgreementContentResult agreementContentResult = JsonUtil.fromJson(JsonUtil.toJson(result),
                AgreementContentResult.class);
        if (agreementContentResult == null) {
            resultInfo.setSuccess(false);
            return resultInfo;
        }
        LOGGER.info(String.format(Locale.ENGLISH, "getBasicServiceAgrInfo_result:%s", agreementContentResult));
        // A refresh is needed unless the agreement is both signed and signed at its latest
        // version; for example signed true with latest false gives refreshProfile true. Success is
        // not set on this path.
        if (agreementContentResult.isSignedFlag() && agreementContentResult.isSignLastestFlag()) {
            resultInfo.setRefreshProfile(false);
        } else {
            resultInfo.setRefreshProfile(true);
        }
        return resultInfo;
    }

    /**
     * Developer account signing
     *
     * @param project project
     * @return ResultInfo
     */
    public ResultInfo developerSignAgr(Project project) {
        String agreementUrl = CommonUtil.getAgrCloudRequestUrl("space.agr.url");
        Map<String, String> header = new HashMap<>();
        header.put("accessToken", LoginAccount.getInstance().getAccessToken());
        CloseableHttpResponse response = null;
        ResultInfo resultInfo = new ResultInfo();
        try {
            response = HttpClient.getInstance().doPost(agreementUrl, header, new HashMap<>(),
                    HttpClient.getInstance().getRequestConfig(false, agreementUrl));
            // The POST carries no form parameters, and another empty map is passed when reading
            // the body.
            String responseContent = SERVICE.buildPostResponseContent(response, project, agreementUrl, header, new HashMap<>());
            // Success is judged by a plain text search for "code":200 with no space after the
            // colon, so a body written as "code": 200 is treated as failure.
            if (StringUtils.isEmpty(responseContent) || !responseContent.contains("\"code\":200")) {
                resultInfo.setSuccess(false);
                return resultInfo;
            }
        } catch (IOException e) {
            LOGGER.info(String.format(Locale.ENGLISH, "developerSignAgr post IO error, url:%s", e.getMessage()));
            resultInfo.setSuccess(false);
            return resultInfo;
        }
        // On success, resultInfo is returned without setting success, so it keeps the ResultInfo
        // default.
        LOGGER.info("developerSignAgr is success");
        return resultInfo;
    }
}
