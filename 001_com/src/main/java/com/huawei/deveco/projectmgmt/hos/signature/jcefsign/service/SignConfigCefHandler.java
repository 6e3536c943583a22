/*
 * Bridges queries from the embedded browser's signing pages to the Java signing services: each
 * nested handler gets the query text and a callback, and either answers the callback or opens IDE
 * UI. The config-load handler first checks the user agreement on the Swing event thread, then does
 * the slow load on a pooled thread. It always clears the repeat bundle name and key held in the
 * SignManager singleton and records a trace once the load ends. Error text sent back to the page
 * goes through filterMessage, which turns it into a small JSON object.
 */
package com.huawei.deveco.projectmgmt.hos.signature.jcefsign.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.ResultInfo;
import com.huawei.deveco.projectmgmt.hos.utils.SignTraceUtil;
import com.huawei.deveco.projectmgmt.ohos.cef.CefQueryHandler;
import com.huawei.deveco.projectmgmt.ohos.signature.common.SignException;
import com.huawei.deveco.projectmgmt.ohos.signature.service.SignConfigService;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.net.HttpConfigurable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;
import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * CEF复用功能处理实现类
 */
public class SignConfigCefHandler {
    private static final Logger LOGGER = Logger.getInstance(SignConfigCefHandler.class);

    /**
     * SignConfigHandler的实现类
     */
    public static class HosLoadSignConfigHandler implements CefQueryHandler {
        /**
         * 复写的文档中的方法
         * 处理config面板信息发送到java
         *
         * @param data 请求内容
         * @param callback 请求返回内容
         */
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info(
                String.format(Locale.ENGLISH, "HosLoadSignConfigHandler: %s", JSON.toJSONString(data)));
            // Runs the agreement check on the Swing event thread; the config load starts only
            // after it passes, so the page never gets both an agreement error and a config result.
            SwingUtilities.invokeLater(() -> {
                // A non-empty return is taken as an error message: the query fails with code 2 and
                // the config is not loaded.
                String signAgr = HosAutoSigningService.signUnrealUserAgreement(SignManager.getInstance().getProject());
                if (StringUtils.isNotEmpty(signAgr)) {
                    callback.failure(2, filterMessage(signAgr));
                    return;
                }
                // The load moves to a pooled thread so the event thread is not blocked; the
                // callback is answered from that thread.
                ApplicationManager.getApplication().executeOnPooledThread(() -> {
                    // Stays empty on success, so the trace below records an empty error for a good
                    // load.
                    String errorMessage = "";
                    // Start time for the duration passed to the trace in the finally block.
                    long beginTime = System.currentTimeMillis();
                    try {
                        ResultInfo resultInfo = HosAutoSigningService.getHosLoadSignConfigData(data);
                        if (resultInfo.isSuccess()) {
                            callback.success(resultInfo.getResultContent());
                        } else {
                            // Code 2 marks a failed result from the service, and its text is
                            // filtered into JSON; code 1 below marks a SignException, whose
                            // message is sent as is.
                            callback.failure(2, filterMessage(resultInfo.getResultContent()));
                            errorMessage = resultInfo.getResultContent();
                        }
                    } catch (SignException exception) {
                        callback.failure(1, exception.getErrorMessage());
                        errorMessage = exception.getErrorMessage();
                    } finally {
                        // Runs on success, failure and exception alike, so repeat values left in
                        // the shared singleton do not carry over to the next query.
                        SignManager.getInstance().setRepeatBundleName("");
                        SignManager.getInstance().setRepeatKey("");
                        SignTraceUtil.trace(
                            errorMessage, SignConfigService.getPageBundleName(data), System.currentTimeMillis() - beginTime);
                    }
                });
            });
        }
    }

    /**
     * CheckSignHandler的实现类
     */
    public static class CheckSignHandler implements CefQueryHandler {
        /**
         * 复写的文档中的方法
         * 处理登录面板判断是否需要重新登录
         *
         * @param data 请求内容
         * @param callback 请求返回内容
         */
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("CheckSignHandler");
            // Answers at once on the calling thread with whatever the login check returns; it
            // never fails the callback.
            callback.success(HosAutoSigningService.checkLogin());
        }
    }

    /**
     * SignInHandler的实现类
     */
    public static class SignInHandler implements CefQueryHandler {
        private JPanel rootPanel;

        /**
         * 构造函数
         *
         * @param rootPanel rootPanel
         */
        public SignInHandler(JPanel rootPanel) {
            this.rootPanel = rootPanel;
        }

        /**
         * 复写的文档中的方法
         * 处理登录面板生效接口
         *
         * @param data 请求内容
         * @param callback 请求返回内容
         */
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("SignInHandler");
            // The callback is passed on, so the service answers the page itself; rootPanel goes
            // with it as the parent component.
            HosAutoSigningService.signIn(callback, rootPanel);
        }
    }

    /**
     * HosHelpHandler的实现类
     */
    public static class HosHelpHandler implements CefQueryHandler {
        private JPanel rootPanel;

        /**
         * 构造函数
         *
         * @param rootPanel rootPanel
         */
        public HosHelpHandler(JPanel rootPanel) {
            this.rootPanel = rootPanel;
        }

        /**
         * 复写的文档中的方法
         * 处理help url功能
         *
         * @param data 请求内容
         * @param callback 请求返回内容
         */
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("help url ");
            // Only this exact text opens the IDE proxy settings instead of a help link; it is
            // shown later on the application thread, in the modality state of rootPanel.
            if ("HTTP Proxy settings".equals(data)) {
                ApplicationManager.getApplication().invokeLater(
                    () -> HttpConfigurable.editConfigurable(rootPanel),
                    ModalityState.stateForComponent(rootPanel));
                return;
            }
            String url = HosAutoSigningService.getHelpUrl(data);
            // When no URL maps to the request, it returns with nothing opened.
            if (StringUtil.isEmpty(url)) {
                return;
            }
            try {
                URL nodejsUrl = new URL(url);
                BrowserUtil.browse(nodejsUrl);
            } catch (MalformedURLException e) {
                // A URL that cannot be parsed is only logged, and no browser opens.
                LOGGER.warn(e);
            }
        }
    }

    /**
     * Builds the JSON error body sent to the page: errorAction is the help text that the service
     * finds for the original message, and msg is the message with the listed HTML tags removed
     * plus a trailing space. For example, "<html><b>Failed</b><br></html>" gives msg "Failed ".
     */
    private static String filterMessage(String message) {
        String errorAction = HosAutoSigningService.getHelpMessage(message);
        String filterStr = message;
        List<String> filterList = Arrays.asList( "<br>" , "<b>", "</b>", "<html>", "</html>");
        for (String filter : filterList) {
            if (filterStr.contains(filter)) {
                // replaceAll reads each tag as a regular expression; none of these tags holds a
                // regex special character, so each one matches as literal text.
                filterStr = filterStr.replaceAll(filter, "");
            }
        }
        JSONObject configObject = new JSONObject();
        configObject.put("errorAction", errorAction);
        configObject.put("msg", filterStr + " ");
        return JSON.toJSONString(configObject);
    }
}
