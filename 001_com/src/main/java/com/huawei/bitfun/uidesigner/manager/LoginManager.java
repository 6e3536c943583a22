/*
 * Wraps the first LoginProvider registered under the extension point behind a lazily created
 * singleton, giving callers a token, a user ID, a country code and a token refresh. Every method
 * checks for a missing provider first. It then falls back to no token, an empty user ID, the
 * locally configured country region, or doing nothing.
 */
package com.huawei.bitfun.uidesigner.manager;

import com.huawei.bitfun.uidesigner.tools.LoginProvider;
import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * 云服务登录管理类
 */
public class LoginManager {
    private static final Logger logger = Logger.getInstance(LoginManager.class);

    private LoginProvider loginProvider;

    /**
     * With an empty extension list an error is logged and loginProvider stays null for the whole
     * life of the instance, because it is assigned only here.
     */
    private LoginManager() {
        List<LoginProvider> list = LoginProvider.CONFIG_POINT_NAMES.getExtensionList(ApplicationManager.getApplication());
        if (list.isEmpty()) {
            logger.error("No login provider.");
            return;
        }

        loginProvider = list.get(0);
    }

    private static class SingleTonHolder {
        private static final LoginManager INSTANCE = new LoginManager();
    }

    /**
     * 获取LoginManager单例对象
     *
     * @return 返回单例对象
     */
    public static LoginManager getInstance() {
        return LoginManager.SingleTonHolder.INSTANCE;
    }

    /**
     * 登录并获取token
     *
     * @param project 登录项目
     * @return 登录返回的token
     */
    public synchronized Optional<String> loginAndGetToken(Project project) {
        if (Objects.isNull(loginProvider)) {
            return Optional.empty();
        }

        // Login is started only when the provider reports no session, and the method is
        // synchronized so concurrent callers cannot start several logins at once. The token is
        // read afterwards, and a null token gives an empty Optional.
        if (!loginProvider.isLoggedIn()) {
            loginProvider.login(project);
        }
        return Optional.ofNullable(loginProvider.getLoginToken());
    }

    /**
     * 获取用户ID
     *
     * @return 用户ID，无登录服务时为空字符串
     */
    public String getUserId() {
        if (Objects.isNull(loginProvider)) {
            return "";
        }
        return loginProvider.getUserId();
    }

    /**
     * 获取用户国家码
     *
     * @return 用户所属国家码
     */
    public String getCountryCode() {
        // 获取环境设置中的用户国家码
        String localCountryCode = CountryRegionSetting.getInstance().getUserCountryRegion();
        // The local region is read before the provider check because it is the fallback for every
        // case below: no provider, a provider lacking getCountryCode, or a null code.
        if (Objects.isNull(loginProvider)) {
            return localCountryCode;
        }
        final String userCountryCode;
        try {
            // 未实现getCountryCode接口的登录服务会抛AbstractMethodError异常，这里捕获该异常进行适配
            userCountryCode = loginProvider.getCountryCode();
        } catch (AbstractMethodError e) {
            return localCountryCode;
        }
        if (userCountryCode == null) {
            // 获取到的国家码为空时，使用本地设置的国家码代替
            return localCountryCode;
        }
        return userCountryCode;
    }

    /**
     * 刷新登录token
     *
     * @param project 登录项目
     */
    public void refreshToken(Project project) {
        if (Objects.isNull(loginProvider)) {
            return;
        }
        // Only forwards to the provider; nothing here checks whether a token exists first.
        loginProvider.refreshToken(project);
    }
}
