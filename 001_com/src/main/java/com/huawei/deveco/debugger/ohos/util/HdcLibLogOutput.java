/*
 * Adapts hdclib's Hilog log output interface to the IDE logger category "hdclib.log". Both
 * printLog and printAndPromptLog take the same route, ignoring the tag. Empty messages are
 * dropped, a null level counts as DEBUG, and ERROR is also shown to the user as an error
 * notification.
 */
package com.huawei.deveco.debugger.ohos.util;

import com.huawei.deveco.hdclib.ohos.hdc.Hilog;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.Nullable;

public class HdcLibLogOutput {
    /**
     * Forwards hdclib log output to the IDE log
     */
    public static class IdeaLog implements Hilog.ILogOutput {
        private static final Logger LOG = Logger.getInstance("hdclib.log");

        @Override
        public void printLog(@Nullable Hilog.LogLevel logLevel, @Nullable String tag, @Nullable String message) {
            outHdcLibLog(logLevel, tag, message);
        }

        @Override
        public void printAndPromptLog(@Nullable Hilog.LogLevel logLevel, @Nullable String tag,
            @Nullable String message) {
            outHdcLibLog(logLevel, tag, message);
        }

        private static void outHdcLibLog(@Nullable final Hilog.LogLevel logLevel, @Nullable final String tag,
            @Nullable final String message) {
            if (StringUtil.isEmpty(message)) {
                return;
            }
            Hilog.LogLevel tempLevel = logLevel;
            if (tempLevel == null) {
                tempLevel = Hilog.LogLevel.DEBUG;
            }
            // VERBOSE and DEBUG go to debug and INFO to info. WARN, ERROR and any other level go
            // to warn.
            switch (tempLevel) {
                case VERBOSE:
                case DEBUG:
                    LOG.debug(message);
                    break;
                case INFO:
                    LOG.info(message);
                    break;
                case WARN:
                    LOG.warn(message);
                    break;
                case ERROR:
                    LOG.warn(message);
                    // A null project is passed because no project is available in this logging
                    // callback.
                    DebuggerUtil.notifyError(message, null);
                    break;
                default:
                    LOG.warn(message);
                    break;
            }
        }
    }
}
