package com.huawei.ohos.log.hilog.core.filters;

import com.huawei.ohos.log.hilog.core.entities.HiLogHeader;
import com.huawei.ohos.log.hilog.core.entities.HiLogLevel;
import com.huawei.ohos.log.hilog.core.entities.HiLogMessage;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Utility for high-level message filtering.
 * It filters messages by given RegEx and the source application log level (if available).
 */
public final class HiLogFilterModel {
    /**
     * App-only mode keeps a message only if its text begins with this exact, case-sensitive
     * prefix.
     */
    private static final String APPLOG_FILTER_STRING = "app Log";

    private HiLogLevelFilter currentLevelFilter;

    private AbstractLogFilter customFilter;

    private HiLogHeader preHeader;

    private String customString;

    private Pattern customPattern;

    private boolean isCustomStringInRegex;

    private boolean isShowAPPLogOnly;

    public HiLogFilterModel() {
        customFilter = null;
        preHeader = null;
        customString = null;
        customPattern = null;
        // customString is treated as a RegEx until this flag is turned off.
        isCustomStringInRegex = true;
        isShowAPPLogOnly = false;
        currentLevelFilter = new HiLogLevelFilter(HiLogLevel.VERBOSE);
    }

    /**
     * Sets the log level filter.
     */
    public void setHiLogLevelFilter(HiLogLevelFilter newLevelFilter) {
        this.currentLevelFilter = newLevelFilter;
    }

    public void setCustomFilter(AbstractLogFilter customFilter) {
        this.customFilter = customFilter;
    }

    /**
     * Filter will be applied to every line of the log
     */
    public void setCustomString(String string) {
        this.customString = string;
        prepareCustomPattern();
    }

    /**
     * Sets the flag if customString should be considered a RegEx.
     */
    public void setCustomStringInRegex(boolean customStringInRegex) {
        isCustomStringInRegex = customStringInRegex;
        prepareCustomPattern();
    }

    private void prepareCustomPattern() {
        // An invalid RegEx leaves the pattern null, and isCustomApplicable then falls back to
        // plain substring containment of customString.
        if (isCustomStringInRegex && customString != null) {
            try {
                customPattern = Pattern.compile(customString);
            } catch (PatternSyntaxException e) {
                customPattern = null;
            }
        }
    }

    /**
     * Processes the line of log and decides whether it should be printed
     * or not.
     */
    public FilterResult processLogMessage(HiLogMessage logMessage) {
        // This must be stored before the checks below, because isCustomFilterApplicable reads the
        // header from this field.
        preHeader = logMessage.getHeader();
        boolean isLogLevelApplicable = isLogLevelApplicable(preHeader);
        // The custom string and the custom filter test the whole toString form of the message. The
        // app-only check tests only getMessage.
        boolean isCustomApplicable = isCustomApplicable(logMessage.toString());
        boolean isCustomFilterApplicable = isCustomFilterApplicable(logMessage.toString());
        boolean isShowAPPLogOnlyApplicable = isShowAPPLogOnlyApplicable(logMessage.getMessage());
        // All four results are computed first, so every check runs for every message. A line is
        // printed only when all of them pass.
        boolean shouldPrint = isCustomApplicable && isCustomFilterApplicable && isLogLevelApplicable
                && isShowAPPLogOnlyApplicable;
        // The header text and level are returned even when the line is not printed.
        return new FilterResult(preHeader.getLogLevel(), shouldPrint, preHeader.toString());
    }

    private boolean isLogLevelApplicable(HiLogHeader hiLogHeader) {
        currentLevelFilter.setPreHeader(hiLogHeader);
        // The level filter ignores its string argument and judges the header set just before.
        return currentLevelFilter.isAcceptable("");
    }

    private boolean isCustomApplicable(String string) {
        // A null or empty custom string accepts every line.
        if (customString != null && !customString.isEmpty()) {
            if (isCustomStringInRegex && customPattern != null) {
                return customPattern.matcher(string).find();
            }
            return string.contains(customString);
        }
        return true;
    }

    private boolean isCustomFilterApplicable(String string) {
        // With no custom filter set, every line passes this check.
        if (customFilter != null && preHeader != null) {
            final FilterParams filterParams = new FilterParams.Builder()
                    .setMessage(string)
                    .setHiLogLevel(preHeader.getLogLevel())
                    .setPid(preHeader.getPid())
                    .setTid(preHeader.getTid())
                    .setPkgName(preHeader.getPkgName())
                    .setDomain(preHeader.getDomain())
                    .setTag(preHeader.getTag())
                    .build();
            return customFilter.isApplicable(
                    filterParams
            );
        }
        return true;
    }

    private boolean isShowAPPLogOnlyApplicable(String string) {
        if (!isShowAPPLogOnly) {
            return true;
        }
        return string.startsWith(APPLOG_FILTER_STRING);
    }

    /**
     * Holds the result of either applying the filter to some piece of
     * log or not.
     *
     */
    public static class FilterResult {
        private final HiLogLevel logLevel;
        private final boolean isApplicable;
        private final String messagePrefix;

        /**
         * Constructs a filter result.
         *
         * @param logLevel   Type of log
         * @param isApplicable If the string is applicable to the filter.
         * @param messagePrefix Message prefix for further usage, it is here for optimization.
         */
        public FilterResult(HiLogLevel logLevel, boolean isApplicable, String messagePrefix) {
            this.logLevel = logLevel;
            this.isApplicable = isApplicable;
            this.messagePrefix = messagePrefix;
        }

        public boolean isApplicable() {
            return isApplicable;
        }

        public HiLogLevel getLogLevel() {
            return logLevel;
        }

        public String getMessagePrefix() {
            return messagePrefix;
        }
    }

    public boolean isShowAPPLogOnly() {
        return isShowAPPLogOnly;
    }

    public void setShowAPPLogOnly(boolean showAPPLogOnly) {
        isShowAPPLogOnly = showAPPLogOnly;
    }
}
