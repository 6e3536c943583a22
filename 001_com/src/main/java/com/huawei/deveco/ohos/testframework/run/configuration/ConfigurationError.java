package com.huawei.deveco.ohos.testframework.run.configuration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One finding of the OpenHarmony test configuration's check: how bad it is (a fatal one stops the run, a warning is
 * only shown), its message and the quick fix the settings page offers.
 */
public class ConfigurationError {
    /**
     * How bad a finding is.
     */
    public enum Severity {
        FATAL,
        WARNING
    }

    @NotNull
    private final Severity severity;

    @NotNull
    private final String message;

    @Nullable
    private final Runnable quickfix;

    private ConfigurationError(@NotNull Severity severity, @NotNull String message, @Nullable Runnable quickfix) {
        this.severity = severity;
        this.message = message;
        this.quickfix = quickfix;
    }

    /**
     * A finding that stops the run, with no quick fix.
     *
     * @param message what is wrong
     * @return the finding
     */
    @NotNull
    public static ConfigurationError fatal(@NotNull String message) {
        return new ConfigurationError(Severity.FATAL, message, null);
    }

    @NotNull
    public Severity getSeverity() {
        return severity;
    }

    @NotNull
    public String getMessage() {
        return message;
    }

    @Nullable
    public Runnable getQuickfix() {
        return quickfix;
    }
}
