/*
 * Opens a help page in the system browser when the embedded page asks for one. The handler holds
 * an ohosUrl and an optional hosUrl; a query whose data is "true" selects hosUrl when it is set,
 * and any other query uses ohosUrl.
 */
package com.huawei.deveco.doctor.ohos.ide.cef.theme;

import com.huawei.deveco.doctor.ide.cef.CefQueryHandler;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * help handler
 *
 */
public class HelpHandler implements CefQueryHandler {

    private static final Logger LOGGER = Logger.getInstance(HelpHandler.class);
    private final String ohosUrl;
    private final String hosUrl;

    /**
     * HelpHandler constructor
     * @param ohosUrl ohos url
     */
    public HelpHandler(String ohosUrl) {
        // hosUrl is null here, so every query resolves to ohosUrl.
        this(ohosUrl, null);
    }

    /**
     * HelpHandler constructor, hos first
     * @param ohosUrl ohos url
     * @param hosUrl hos url
     */
    public HelpHandler(String ohosUrl, String hosUrl) {
        this.ohosUrl = ohosUrl;
        this.hosUrl = hosUrl;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        LOGGER.info("help url " );
        // When both URLs are empty or null, the query returns without opening anything.
        if (StringUtil.isEmpty(hosUrl) && StringUtil.isEmpty(ohosUrl)) {
            return;
        }
        URL helpUrl;
        try {
            // A "true" query with an empty hosUrl falls back to ohosUrl. If the chosen string is
            // null or not a valid URL, the constructor throws, the exception is logged as a
            // warning and nothing opens.
            helpUrl = new URL(("true".equals(data) && !StringUtil.isEmpty(hosUrl)) ? hosUrl : ohosUrl);
            BrowserUtil.browse(helpUrl);
        } catch (MalformedURLException e) {
            LOGGER.warn(e);
        }
    }
}
