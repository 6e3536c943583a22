/*
 * Two device levels whose string form is the lowercase constant name, "lite" or "rich".
 */
package com.huawei.deveco.previewer.hos.util;

import java.util.Locale;

/**
 * DeviceTypeLevel
 */
public enum DeviceTypeLevel {
    /**
     * Lite Device
     */
    LITE,

    /**
     * Rich Device
     */
    RICH;

    @Override
    public String toString() {
        return super.toString().toLowerCase(Locale.ROOT);
    }
}
