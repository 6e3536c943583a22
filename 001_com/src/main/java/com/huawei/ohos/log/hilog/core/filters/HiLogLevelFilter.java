package com.huawei.ohos.log.hilog.core.filters;

import com.huawei.ohos.log.hilog.core.entities.HiLogHeader;
import com.huawei.ohos.log.hilog.core.entities.HiLogLevel;
import com.intellij.diagnostic.logging.LogFilter;

/**
 * Utility for log level filtration.
 *
 */
public class HiLogLevelFilter extends LogFilter {
    private final HiLogLevel logLevel;
    private HiLogHeader preHeader;

    public HiLogLevelFilter(HiLogLevel level) {
        // The level's string value becomes the filter name passed to LogFilter.
        super(level.getStringValue());
        logLevel = level;
        preHeader = null;
    }

    public HiLogLevel getLogLevel() {
        return logLevel;
    }

    /**
     * This function sets last header as parameter for filter function
     * We use it to reduce functions calls.
     *
     * @param preHeader Previous header to compare.
     */
    public void setPreHeader(HiLogHeader preHeader) {
        // isAcceptable reads this header instead of parsing the line, so it must be set right
        // before each call.
        this.preHeader = preHeader;
    }

    /**
     * Overridden filter function that is called by IDE.
     *
     * @param message log line, not used; the level is taken from the last set header
     * @return true if log message provided log level higher or equal than the filter log level.
     */
    @Override
    public boolean isAcceptable(String message) {
        // Before any header has been set, every line is accepted.
        if (preHeader == null) {
            return true;
        }
        // Equal priority passes, so a filter at level X shows X and everything above it.
        return preHeader.getLogLevel().getPriority() >= logLevel.getPriority();
    }
}
