/*
 * Refreshes the access token using the stored JWT by calling the token check with refresh set to
 * true. A true status with a non-empty accessToken stores the token in LoginAccount and the shared
 * HTTP headers and returns. Any other result clears the login flag in HiAiLoginService and shows
 * the token-invalid dialog.
 */
package com.huawei.deveco.hos.login.service;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.bean.LoginAccount;
import com.huawei.deveco.hos.login.http.HttpHelpDeveco;
import com.huawei.deveco.hos.login.util.CommonUtils;
import com.huawei.deveco.hos.login.util.TokenUtils;
import com.huawei.deveco.hos.login.web.HttpHeader;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class RefreshTokenService {
    private static final Logger LOG = Logger.getInstance(RefreshTokenService.class.getName());
    private static final RefreshTokenService REFRESH_TOKEN_SERVICE = new RefreshTokenService();

    public static RefreshTokenService getInstance() {
        return REFRESH_TOKEN_SERVICE;
    }

    public void refresh(Project project) {
        LOG.info("start refresh accessToken ...");
        try {
            HttpHelpDeveco httpHelpDeveco = CommonUtils.getHttpHelp();
            Map<String, String> header = new HashMap<>();
            header.put("jwtToken", LoginAccount.getInstance().getToken());
            header.put("refresh", "true");
            JSONObject tokenInfo = httpHelpDeveco.checkNewToken(header).orElse(null);
            // The status is compared as text, and Boolean.valueOf returns true only for "true" in
            // any case, so "TRUE" passes and "1" fails.
            if (tokenInfo != null && Boolean.valueOf(tokenInfo.get("status").toString())) {
                JSONObject userInfo = tokenInfo.getJSONObject("userInfo");
                String at = userInfo.getString("accessToken");
                if (!StringUtils.isEmpty(at)) {
                    LoginAccount.getInstance().setAccessToken(at);
                    HttpHeader.getInstance().getHeaders().put("accessToken", at);
                    return;
                }
            }
            // Reached when the token info is empty, the status is not true, or the access token is
            // empty. A thrown IOException or JSONException skips this line, so the flag is kept
            // and the error is only logged.
            HiAiLoginService.setLoginFlag(false);
            TokenUtils.showTokenInvalidDialog(project);
        } catch (IOException | JSONException e) {
            LOG.error("refresh accessToken failed , " + e.getMessage());
        }
    }
}
