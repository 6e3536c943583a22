package com.huawei.deveco.agc.debugger;

import com.huawei.dap.util.ConsolePrinter;
import com.intellij.openapi.diagnostic.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wraps the IntelliJ logger for one class. Each call first goes to the private stdout/stderr hooks
 * and then to the IDE log, in that order.
 */
public class DebugLogger {
    private final Logger proxy;
    private final ConsolePrinter printer;
    private final boolean isDebugEnable = false;
    private final String className;

    private DebugLogger(Class<?> clazz, ConsolePrinter printer) {
        this.proxy = Logger.getInstance(clazz);
        this.className = clazz.getSimpleName();
        this.printer = printer;
    }

    /**
     * get logger
     *
     * @param clazz clazz
     * @param consolePrinter console printer
     * @return logger
     */
    public static DebugLogger getLogger(Class<?> clazz, ConsolePrinter consolePrinter) {
        // Builds a new instance on every call and caches nothing, so two calls for the same class
        // return two separate loggers.
        return new DebugLogger(clazz, consolePrinter);
    }

    /**
     * debug
     *
     * @param message message
     */
    public void debug(String message) {
        stdout(message);
        proxy.debug(message);
    }

    /**
     * info
     *
     * @param message message
     */
    public void info(String message) {
        stdout(message);
        proxy.info(message);
    }

    /**
     * error
     *
     * @param message message
     */
    public void error(@NotNull String message) {
        stderr(message);
        proxy.error(message);
    }

    /**
     * error
     *
     * @param message message
     * @param t throwable
     * @param details details
     */
    public void error(String message, @Nullable Throwable t, String @NotNull... details) {
        // The message goes to the stdout hook here, not to stderr as in error(String). The
        // throwable may be null.
        stdout(message);
        stderr(t);
        proxy.error(message, t, details);
    }

    /**
     * error
     *
     * @param t throwable
     */
    public void error(@NotNull Throwable t) {
        stderr(t);
        proxy.error(t);
    }

    /**
     * warn
     *
     * @param message message
     */
    public void warn(String message) {
        stdout(message);
        proxy.warn(message);
    }

    /**
     * warn
     *
     * @param t throwable
     */
    public void warn(@NotNull Throwable t) {
        stderr(t);
        proxy.warn(t);
    }

    private void stdout(String message) {
    }

    private void stderr(String message) {
    }

    private void stderr(@Nullable Throwable throwable) {
    }
}
