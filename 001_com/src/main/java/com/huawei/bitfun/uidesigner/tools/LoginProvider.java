/*
 * Declares an extension point for a login service. Implementations report login state, log in or
 * refresh the token for a project, and supply the user id, token and country code.
 */
package com.huawei.bitfun.uidesigner.tools;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

public interface LoginProvider {
    ExtensionPointName<LoginProvider> CONFIG_POINT_NAMES = new ExtensionPointName<>(
        "com.huawei.ohos.supervisual.loginProvider");

    boolean isLoggedIn();

    void login(Project project);

    String getUserId();

    String getLoginToken();

    /**
     * 获取userId归属国家码
     *
     * @return String
     **/
    String getCountryCode();

    void refreshToken(Project project);
}
