package com.huawei.profiler.core.utils;

import com.huawei.deveco.common.utils.LoggerUtils;
import com.intellij.openapi.diagnostic.Logger;

import org.slf4j.helpers.MessageFormatter;

/**
 * Logger of the profiler: "{}" placeholders in a message take the arguments in order, and a
 * trailing Throwable argument is logged with its stack trace.
 */
public final class LogPrinter {
    private final Logger logger;

    private LogPrinter(Logger logger) {
        this.logger = logger;
    }

    /**
     * Creates the logger of a class.
     *
     * @param clazz class that logs
     * @return its logger
     */
    public static LogPrinter createLogger(Class<?> clazz) {
        return new LogPrinter(Logger.getInstance(clazz));
    }

    /**
     * Creates a logger by name.
     *
     * @param name logger name
     * @return its logger
     */
    public static LogPrinter createLogger(String name) {
        return new LogPrinter(Logger.getInstance(name));
    }

    public void debug(String message, Object... args) {
        if (logger.isDebugEnabled()) {
            logger.debug(format(message, args));
        }
    }

    public void info(String message, Object... args) {
        logger.info(format(message, args), MessageFormatter.getThrowableCandidate(args));
    }

    public void warn(String message, Object... args) {
        logger.warn(format(message, args), MessageFormatter.getThrowableCandidate(args));
    }

    public void error(String message, Object... args) {
        logger.error(format(message, args), MessageFormatter.getThrowableCandidate(args));
    }

    private static String format(String message, Object[] args) {
        return LoggerUtils.processCrlf(MessageFormatter.arrayFormat(message, args).getMessage());
    }
}
