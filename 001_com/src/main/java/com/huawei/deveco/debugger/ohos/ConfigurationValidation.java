/*
 * Holds one run-configuration check result as an immutable severity, message and optional quickfix
 * Runnable. Instances come only from the error factory, so each has ERROR severity and no
 * quickfix. Ordering follows the severity ordinal, and equality and hashing look only at severity.
 */
package com.huawei.deveco.debugger.ohos;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ConfigurationValidation
 */
public class ConfigurationValidation implements Comparable<ConfigurationValidation> {
    @NotNull
    private final Severity severity;

    @NotNull
    private final String message;

    @Nullable
    private final Runnable quickfix;

    private ConfigurationValidation(@NotNull Severity severity, @NotNull String message, @Nullable Runnable quickfix) {
        this.severity = severity;
        this.message = message;
        this.quickfix = quickfix;
    }

    @NotNull
    public static ConfigurationValidation error(@NotNull String message) {
        return new ConfigurationValidation(Severity.ERROR, message, null);
    }

    @NotNull
    public Severity getSeverity() {
        return this.severity;
    }

    @NotNull
    public String getMessage() {
        return this.message;
    }

    @Nullable
    public Runnable getQuickfix() {
        return this.quickfix;
    }

    @Override
    public int compareTo(ConfigurationValidation o) {
        // Maps each severity to its enum ordinal (WARNING 0, ERROR 1, INFO 2), treating null as 0,
        // so an ERROR sorts after a WARNING.
        Integer thisOrdinal = this.severity == null ? Integer.valueOf(0).intValue() : this.severity.ordinal();
        Integer oOrdinalId =
                o.getSeverity() == null ? Integer.valueOf(0).intValue() : o.getSeverity().ordinal();
        int ret = thisOrdinal.compareTo(oOrdinalId);
        // Equal ordinals mean equal severities, so both inner branches give 0.
        if (ret == 0) {
            if (equals(o)) {
                return ret;
            }
            return this.severity.compareTo(o.getSeverity());
        }
        return ret;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof ConfigurationValidation)) {
            return false;
        }
        ConfigurationValidation that = (ConfigurationValidation) obj;
        // Only severity decides equality: two validations with different messages but the same
        // severity are equal, and a HashSet keeps just one of them.
        if (this.severity == null) {
            if (that.severity != null) {
                return false;
            }
            return true;
        }
        if (!this.severity.equals(that.severity)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        // Hashes severity alone, matching equals; an ERROR gives 31 + ERROR.hashCode().
        result = prime * result + ((this.severity == null) ? 0 : this.severity.hashCode());
        return result;
    }

    /**
     * Declaration order sets the ordinals that compareTo sorts by, so reordering these constants
     * changes sort order.
     */
    public enum Severity {
        WARNING, ERROR, INFO
    }
}
