/*
 * Groups the CEF query handlers that the signing configuration web page calls: one loads the
 * signing data, one reads a certificate fingerprint, and one opens a help page in the browser. The
 * load handler does its work on a pooled thread and reports the result through the callback. The
 * fingerprint handler answers on the calling thread, and the help handler only opens a URL.
 */
package com.huawei.deveco.projectmgmt.ohos.signature.service;

import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.ohos.cef.CefQueryHandler;
import com.huawei.deveco.projectmgmt.ohos.signature.common.SignConfigManager;
import com.huawei.deveco.projectmgmt.ohos.signature.common.SignException;
import com.huawei.deveco.projectmgmt.ohos.signature.utils.SignTraceUtil;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.cef.callback.CefQueryCallback;
import org.codehaus.plexus.util.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Sign Config a handler of Cef
 * By handling the sign config information
 */
public class SignConfigCefHandler {
    private static final Logger LOGGER = Logger.getInstance(SignConfigCefHandler.class);

    /**
     * The query handler that obtains the signature information from the project table page
     */
    public static class LoadSignConfigDataHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("LoadSignConfigDataHandler");
            // The load runs on an application pooled thread, so onQuery returns at once, and the
            // page gets its answer later through callback.success or callback.failure.
            ApplicationManager.getApplication().executeOnPooledThread(() -> {
                String errorMessage = "";
                long beginTime = System.currentTimeMillis();
                try {
                    callback.success(SignConfigService.getLoadSignConfigData(data));
                } catch (SignException exception) {
                    // A SignException becomes failure code 1 with its message. The same message is
                    // kept for the trace, which stays empty on success.
                    callback.failure(1, exception.getErrorMessage());
                    errorMessage = exception.getErrorMessage();
                } finally {
                    // This runs whether the load succeeded or failed. It clears the repeated
                    // bundle name on the shared SignConfigManager singleton so the value does not
                    // carry into the next load. It then traces the outcome and the elapsed
                    // milliseconds with the page's bundle name.
                    SignConfigManager.getInstance().setRepeatBundleName("");
                    SignTraceUtil.trace(errorMessage, SignConfigService.getPageBundleName(data), System.currentTimeMillis() - beginTime);
                }
            });
        }
    }

    /**
     * Fingerprint information of the query handler that obtains the certificate
     */
    public static class ObtainCerFingerprintHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("ObtainCerFingerprintHandler");
            callback.success(SignConfigService.getCerFingerprint(data));
        }
    }

    /**
     * Sign the query handler
     * It is used to process the operation of opening a help link
     */
    public static class SignHelpHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("SignHelpHandler url ");
            String url = HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ohos.auto.sign.help.url");
            // Any non-empty data containing "support" picks the support help key instead of the
            // default one. For example, the data "support" selects
            // ohos.support.auto.sign.help.url.
            if (StringUtils.isNotEmpty(data) && data.contains("support")) {
                url = HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ohos.support.auto.sign.help.url");
            }
            if (StringUtils.isEmpty(url)) {
                return;
            }
            try {
                URL nodejsUrl = new URL(url);
                BrowserUtil.browse(nodejsUrl);
            } catch (MalformedURLException e) {
                LOGGER.warn(String.format(Locale.ROOT, "Failed to open the help link. %s", e.getMessage()));
            }
        }
    }
}
