/*
 * Answers a browser-page query with the IDE's login state as a JSON string, and runs sign-in for
 * that page. setResultResponds builds every reply from the current login flag, account fields and
 * a message. checkLogin returns this reply with an empty message. signIn waits on the event
 * dispatch thread for login to finish, runs the agreement check for accounts that are not
 * real-name verified, and answers through the CEF callback.
 */
package com.huawei.deveco.projectmgmt.agc.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.bean.LoginAccount;
import com.huawei.deveco.hos.login.service.HiAiLoginService;
import com.huawei.deveco.hos.login.util.CommonUtils;
import com.huawei.deveco.projectmgmt.agc.util.AgcConfigBundle;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.ResultInfo;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils.AgcAgreementUtil;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Locale;

import javax.swing.SwingUtilities;

import org.cef.callback.CefQueryCallback;

/**
 * Login service
 */
public class LoginAcountService {
    private static final Logger LOG = Logger.getInstance(LoginAcountService.class);

    public static String checkLogin() {
        return setResultResponds("");
    }

    /**
     * When the login flag is already set, nothing is scheduled and the callback is not called.
     */
    public static void signIn(CefQueryCallback callback) {
        if (!HiAiLoginService.getLoginFlag()) {
            // 在事件分发线程中执行登录
            SwingUtilities.invokeLater(() -> {
                CommonUtils.judgmentLogicContinue(null); // 等待登陆状态
                // The default reply carries the invalidation message; it is replaced only when the
                // flag is set after the wait.
                String result = setResultResponds(AgcConfigBundle.message("agc.login.invalidation.error"));
                if (HiAiLoginService.getLoginFlag()) {
                    result = signUnrealUserAgreement();
                }

                // 回传消息
                callback.success(result);
                LOG.info(String.format(Locale.ENGLISH, "SignInHandler_end: %s", JSON.toJSONString(result)));
            });
        }
    }

    /**
     * A real-name account gets an empty message; for other accounts the message is the agreement
     * result's content, but only when that result is not a success.
     */
    private static String signUnrealUserAgreement() {
        String resultMessage = "";
        if (!LoginAccount.getInstance().isRealName()) {
            // 未实名用户打开相应页面点击同意后 继续登录逻辑
            ResultInfo resultInfo = AgcAgreementUtil.judgmentAgreementSign(null);
            if (!resultInfo.isSuccess()) {
                resultMessage = resultInfo.getResultContent();
            }
        }
        return setResultResponds(resultMessage);
    }

    /**
     * Reads the login flag and account fields at call time, so the reply shows the state after any
     * login or agreement step that ran before it.
     */
    private static String setResultResponds(String resultMessage) {
        JSONObject configObject = new JSONObject();
        configObject.put("isLogin", HiAiLoginService.getLoginFlag());
        configObject.put("uid", LoginAccount.getInstance().getUserId());
        configObject.put("nickName", LoginAccount.getInstance().getHdxhdxwv());
        configObject.put("isRealName", LoginAccount.getInstance().isRealName());
        configObject.put("resultMessage", resultMessage);
        return JSON.toJSONString(configObject);
    }
}
