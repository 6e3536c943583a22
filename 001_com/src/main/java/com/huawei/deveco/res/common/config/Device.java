package com.huawei.deveco.res.common.config;

import java.util.Optional;

/**
 * Device mode values.
 */
public enum Device implements ResourceEnum {
    /**
     * Fake mode used when no specific device is given.
     */
    NORMAL("", "Normal", 1),

    /**
     * Vehicle mode.
     */
    CAR("car", "Car", 1),

    /**
     * Tablet mode.
     */
    TABLET("tablet", "Tablet", 1),

    /**
     * Television mode.
     */
    TELEVISION("tv", "Tv", 1),

    /**
     * Watch mode.
     */
    WEARABLE("wearable", "Wearable", 1),

    /**
     * Mobile phone mode.
     */
    PHONE("phone", "Phone", 1),
    ;

    /**
     * This is the resource-name segment. getEnum compares it exactly, so case must match.
     */
    private final String hosValue;
    private final String hosDisplayValue;
    private final int hosSince;

    /**
     * Constructor for use by enum only.
     *
     * @param value        `String` value of enum as it appears in resource names
     * @param displayValue `String` to use for display purposes
     */
    Device(String value, String displayValue, int since) {
        hosValue = value;
        hosDisplayValue = displayValue;
        hosSince = since;
    }

    /**
     * @param value the `String` value to query. e.g.: "tablet"
     * @return {@code Optional} object with the requested {@code Device} value or {@code Optional#empty()} if
     * no match has been found.
     */
    public static Optional<Device> getEnum(String value) {
        for (Device mode : Device.values()) {
            // Comparing from the constant's side means a null argument matches nothing and yields
            // Optional.empty() instead of throwing.
            if (mode.hosValue.equals(value)) {
                return Optional.of(mode);
            }
        }
        return Optional.empty();
    }

    @Override
    public String getResourceValue() {
        return hosValue;
    }

    public int since() {
        return hosSince;
    }

    @Override
    public boolean isValidValueForDevice() {
        // NORMAL is the placeholder for no given device, so it is never valid for a device and is
        // the only fake value.
        return this != NORMAL;
    }

    @Override
    public boolean isFakeValue() {
        return this == NORMAL;
    }

    @Override
    public String getShortDisplayValue() {
        return hosDisplayValue;
    }

    @Override
    public String getLongDisplayValue() {
        return hosDisplayValue;
    }
}
