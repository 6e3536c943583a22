package com.huawei.deveco.res.common.config;

import java.util.Optional;

/**
 * Screen orientation values.
 */
public enum ScreenOrientation implements ResourceEnum {
    VERTICAL("vertical", "Vertical"),
    HORIZONTAL("horizontal", "Horizontal");

    private final String value;

    private final String displayValue;

    ScreenOrientation(String value, String displayValue) {
        this.value = value;
        this.displayValue = displayValue;
    }

    /**
     * The value of a folder-name segment.
     *
     * @param value the segment, e.g. "vertical"
     * @return the value, or empty if the segment is no such value
     */
    public static Optional<ScreenOrientation> getEnum(String value) {
        for (ScreenOrientation mode : values()) {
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
