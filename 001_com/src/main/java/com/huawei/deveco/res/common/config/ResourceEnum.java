package com.huawei.deveco.res.common.config;

/**
 * A value of an enum-based resource qualifier, as it appears in folder names and as it is shown.
 */
public interface ResourceEnum {
    /**
     * The value as it appears in a folder name, e.g. "dark".
     *
     * @return the folder-name segment
     */
    String getResourceValue();

    String getShortDisplayValue();

    String getLongDisplayValue();

    /**
     * Whether the value only stands for "not given".
     *
     * @return true for a placeholder value
     */
    boolean isFakeValue();

    /**
     * Whether a real device can have the value.
     *
     * @return true if it can
     */
    boolean isValidValueForDevice();
}
