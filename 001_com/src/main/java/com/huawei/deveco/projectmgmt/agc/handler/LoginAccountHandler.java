/*
 * Two query handlers for Huawei account sign-in. Each logs the request and then defers to
 * LoginAcountService; neither reads the query data. Sign-in hands the callback to the service so
 * the service replies, while the check answers right away with the service's result.
 */
package com.huawei.deveco.projectmgmt.agc.handler;

import com.huawei.deveco.projectmgmt.agc.service.LoginAcountService;
import com.huawei.deveco.projectmgmt.ohos.cef.CefQueryHandler;
import com.intellij.openapi.diagnostic.Logger;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * 登录华为账号的事件处理类
 *
 */
public class LoginAccountHandler {
    private static final Logger LOGGER = Logger.getInstance(LoginAccountHandler.class);

    /**
     * 登录华为账号的事件处理类
     */
    public static class AgcSignInHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("Start to Agc SignInHandler");
            // The callback is handed over, so replying to the page is left to the service; this
            // handler never calls success or failure itself.
            LoginAcountService.signIn(callback);
        }
    }

    /**
     * 判断是否已经登录华为账号的事件处理类
     */
    public static class AgcCheckSignHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("Start to Agc CheckSignHandler");
            // Replies synchronously with whatever checkLogin returns.
            callback.success(LoginAcountService.checkLogin());
        }
    }
}
