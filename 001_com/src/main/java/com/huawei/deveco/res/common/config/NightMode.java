package com.huawei.deveco.res.common.config;

import java.util.Optional;

/**
 * Night mode values.
 */
public enum NightMode implements ResourceEnum {
    DARK("dark", "Dark"),
    LIGHT("light", "Light");

    private final String value;

    private final String displayValue;

    NightMode(String value, String displayValue) {
        this.value = value;
        this.displayValue = displayValue;
    }

    /**
     * The value of a folder-name segment.
     *
     * @param value the segment, e.g. "dark"
     * @return the value, or empty if the segment is no such value
     */
    public static Optional<NightMode> getEnum(String value) {
        for (NightMode mode : values()) {
            if (mode.value.equals(value)) {
                return Optional.of(mode);
            }
        }
        return Optional.empty();
    }

    @Override
    public String getResourceValue() {
        return value;
    }

    @Override
    public String getShortDisplayValue() {
        return displayValue;
    }

    @Override
    public String getLongDisplayValue() {
        return displayValue;
    }

    @Override
    public boolean isFakeValue() {
        return false;
    }

    @Override
    public boolean isValidValueForDevice() {
        return true;
    }
}
