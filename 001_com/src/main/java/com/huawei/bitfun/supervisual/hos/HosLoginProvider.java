/*
 * Adapts the shared account singletons to the LoginProvider interface. isLoggedIn validates the
 * stored token through the JWT service, login and refreshToken delegate to the login utilities for
 * the given project, and the other getters read fields straight from the current LoginAccount.
 */
package com.huawei.bitfun.supervisual.hos;

import com.huawei.bitfun.uidesigner.tools.LoginProvider;
import com.huawei.deveco.common.bean.LoginAccount;
import com.huawei.deveco.hos.login.service.RefreshTokenService;
import com.huawei.deveco.hos.login.util.CommonUtils;
import com.huawei.deveco.hos.login.util.jwtcertified.JwtCertifiedService;
import com.intellij.openapi.project.Project;

public class HosLoginProvider implements LoginProvider {
    public boolean isLoggedIn() {
        LoginAccount loginAccount = LoginAccount.getInstance();
        String token = loginAccount.getToken();
        // Validates the value from getToken, not the access token that getLoginToken returns.
        return JwtCertifiedService.getInstance().authentication(token);
    }

    public void login(Project project) {
        CommonUtils.checkToken(project);
    }

    public String getUserId() {
        return LoginAccount.getInstance().getUserId();
    }

    public String getLoginToken() {
        return LoginAccount.getInstance().getAccessToken();
    }

    public String getCountryCode() {
        return LoginAccount.getInstance().getCountryCode();
    }

    public void refreshToken(Project project) {
        RefreshTokenService.getInstance().refresh(project);
    }
}
