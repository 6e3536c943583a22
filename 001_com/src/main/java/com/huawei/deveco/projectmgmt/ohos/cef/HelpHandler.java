/*
 * Opens a help page in the system browser in reply to a browser query, picking one of two
 * configured URLs from the query data.
 */
package com.huawei.deveco.projectmgmt.ohos.cef;

import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

public class HelpHandler implements CefQueryHandler {
    private static final Logger LOGGER = Logger.getInstance(HelpHandler.class);
    private final String ohosUrl;
    private final String hosUrl;

    /**
     * Single-URL form: hosUrl stays null, so every query opens ohosUrl.
     */
    public HelpHandler(String ohosUrl) {
        this(ohosUrl, null);
    }

    public HelpHandler(String ohosUrl, String hosUrl) {
        this.ohosUrl = ohosUrl;
        this.hosUrl = hosUrl;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        LOGGER.info("help url ");
        // With both URLs empty or null, the query is ignored.
        if (StringUtil.isEmpty(hosUrl) && StringUtil.isEmpty(ohosUrl)) {
            return;
        }
        URL url;
        try {
            // Data "true" picks hosUrl when it is set; any other data, or an empty hosUrl, falls
            // back to ohosUrl.
            url = new URL("true".equals(data) && !StringUtil.isEmpty(hosUrl) ? hosUrl : ohosUrl);
            BrowserUtil.browse(url);
        } catch (MalformedURLException e) {
            // A malformed URL is only logged, and no page opens.
            LOGGER.warn(e);
        }
    }
}
