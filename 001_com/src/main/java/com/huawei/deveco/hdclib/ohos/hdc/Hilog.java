package com.huawei.deveco.hdclib.ohos.hdc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Log of the device-bridge client. Messages go to every registered output, or to standard error
 * while none is registered.
 */
public final class Hilog {
    private static final List<ILogOutput> OUTPUTS = new CopyOnWriteArrayList<>();

    private Hilog() {
    }

    /**
     * Log levels
     */
    public enum LogLevel {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }

    /**
     * Receiver of the log messages.
     */
    public interface ILogOutput {
        /**
         * Writes a message.
         *
         * @param logLevel level
         * @param tag tag
         * @param message message
         */
        void printLog(LogLevel logLevel, String tag, String message);

        /**
         * Writes a message the user should be shown.
         *
         * @param logLevel level
         * @param tag tag
         * @param message message
         */
        void printAndPromptLog(LogLevel logLevel, String tag, String message);
    }

    /**
     * Registers an output.
     *
     * @param output output
     */
    public static void addLogger(ILogOutput output) {
        if (output != null && !OUTPUTS.contains(output)) {
            OUTPUTS.add(output);
        }
    }

    public static void debug(String tag, String message) {
        log(LogLevel.DEBUG, tag, message, false);
    }

    public static void info(String tag, String message) {
        log(LogLevel.INFO, tag, message, false);
    }

    public static void warn(String tag, String message) {
        log(LogLevel.WARN, tag, message, false);
    }

    public static void error(String tag, String message) {
        log(LogLevel.ERROR, tag, message, false);
    }

    /**
     * Logs an error the user should be shown.
     */
    static void prompt(String tag, String message) {
        log(LogLevel.ERROR, tag, message, true);
    }

    private static void log(LogLevel level, String tag, String message, boolean isPrompt) {
        if (OUTPUTS.isEmpty()) {
            if (level.compareTo(LogLevel.INFO) >= 0) {
                System.err.println(level + " " + tag + ": " + message);
            }
            return;
        }
        for (ILogOutput output : OUTPUTS) {
            if (isPrompt) {
                output.printAndPromptLog(level, tag, message);
            } else {
                output.printLog(level, tag, message);
            }
        }
    }
}
