package com.huawei.ace.lsp.imp;

import java.util.Locale;
import java.util.Set;

/**
 * The log levels the language server takes (--logger-level), in any case.
 */
public final class LogLevelManager {
    private static final Set<String> LOG_LEVELS = Set.of("TRACE", "DEBUG", "INFO", "WARN", "ERROR");

    private LogLevelManager() {
    }

    public static boolean isLogLevel(String value) {
        return value != null && LOG_LEVELS.contains(value.trim().toUpperCase(Locale.ROOT));
    }
}
