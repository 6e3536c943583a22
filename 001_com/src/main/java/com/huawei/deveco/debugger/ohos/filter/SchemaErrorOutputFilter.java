/*
 * Turns a configured piece of text in console output into a clickable link that opens help content
 * or the signing settings. notifyError stores the link text and a URL key in static fields, and
 * every instance of the filter reads them. Until notifyError has been called with non-empty link
 * text, applyFilter returns null and no link is made. Clicking a link calls jumpToFaqOrUrl, which
 * reads the same static fields when it runs, so a later notifyError call changes where links made
 * earlier will go.
 */
package com.huawei.deveco.debugger.ohos.filter;

import com.huawei.deveco.common.message.infocenter.InfoCenterUtil;
import com.huawei.deveco.common.message.infocenter.PlaceEnum;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.HyperlinkInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Schema error output filter
 *
 */
public class SchemaErrorOutputFilter implements Filter {
    private static final Logger LOG = Logger.getInstance(SchemaErrorOutputFilter.class);
    /**
     * Text to find in each output line. It is set only by notifyError and read by both applyFilter
     * and jumpToFaqOrUrl.
     */
    private static String mLinkText = null;
    /**
     * Key for the help URL. It is also used as the message-bundle key for the file name shown with
     * the link.
     */
    private static String strUrl = null;

    public SchemaErrorOutputFilter() {
    }

    @Nullable
    @Override
    public Result applyFilter(@NotNull String line, int entireLength) {
        int lineLen = line.length();

        // Stops here while no link text is set, so null or empty text never reaches the indexOf
        // and length calls below.
        if (StringUtils.isEmpty(mLinkText)) {
            return null;
        }

        int index = line.indexOf(mLinkText);
        int mLinkLen = mLinkText.length();

        if (line.contains(mLinkText)) {
            // entireLength is the offset just past this line in the whole output, so the line
            // starts at entireLength minus lineLen. For example, with entireLength 100, lineLen 30
            // and the text at index 5, the link covers offsets 75 to 75 plus the text length. Only
            // the first occurrence in the line is linked.
            return new Result(entireLength - (lineLen - index),
                    entireLength - (lineLen - index) + mLinkLen, new HyperlinkInfo() {
                @Override
                public void navigate(@NotNull Project project) {
                    jumpToFaqOrUrl(project);
                }
            });
        } else {
            return null;
        }
    }

    public static void jumpToFaqOrUrl(Project project) {
        // This exact link text opens the signing configuration action instead of a help page.
        if (mLinkText.equals("Open signing configs")) {
            DebuggerUtil.invokeSignatureAction(project);
            return;
        }
        URL showDetailsUrl = null;
        try {
            // If the resolved path is not a valid URL, the error is logged and showDetailsUrl
            // stays null, which later becomes an empty string.
            showDetailsUrl = new URL(HelpUrlPathServiceImpl.getInstance().getGrsUrlPath(strUrl));
        } catch (MalformedURLException | AssertionError exception) {
            LOG.warn(exception.getMessage());
        }

        String fileName = DebugMessageBundle.message(strUrl);
        InfoCenterUtil.jumpToFaqOrUrl(PlaceEnum.DEBUG, fileName,
                (showDetailsUrl != null ? showDetailsUrl.toString() : ""), project);
    }

    /**
     * Notify Error Output
     *
     * @param link the error link
     * @param url the url
     */
    public static void notifyError(String link, String url) {
        strUrl = url;
        mLinkText = link;
    }
}
