/*
 * Cleans raw previewer log messages: null becomes an empty string, and a leading warn marker
 * triggers removal of every occurrence of that marker. Bracketed color codes and ESC characters
 * are then stripped.
 */
package com.huawei.deveco.previewer.ohos.log;

import com.intellij.diagnostic.logging.DefaultLogFormatter;

public class PreviewerLogcatFormatter extends DefaultLogFormatter {
    public static final String DEVECO_PREVIEWER_LOG_WARN = "[DevEcoPreviewerLOGWARN]";
    public static final String NODE_JS_ILLEGAL = "\\[[0-9]{1,2}m";
    /**
     * Indicates an unicode's color index, which is used to obtain unicode string.
     */
    public static final int UNICODE_COLOR_INDEX = 27;

    @Override
    public String formatMessage(String msg) {
        if (msg == null) {
            return "";
        }
        String msgTemp = msg;
        if (msg.startsWith(DEVECO_PREVIEWER_LOG_WARN)) {
            msgTemp = msg.replace(DEVECO_PREVIEWER_LOG_WARN, "");
        }
        msgTemp = msgTemp.replaceAll(NODE_JS_ILLEGAL, "")
            .replace(String.valueOf((char) UNICODE_COLOR_INDEX), "");
        return msgTemp;
    }
}
