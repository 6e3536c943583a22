package com.huawei.bitfun.search.common.utils;

import java.util.Objects;

/**
 * Makes values safe to log: carriage returns and line feeds become underscores, so a value can't
 * forge a log line.
 */
public final class LoggerUtils {
    private LoggerUtils() {
    }

    public static String processCrlf(Object value) {
        return Objects.isNull(value) ? null : String.valueOf(value).replace('\r', '_').replace('\n', '_');
    }
}
