package com.huawei.deveco.res.common.config;

import com.google.common.collect.Maps;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The density of the screen.
 *
 */
public enum Density implements ResourceEnum {
    /**
     * Density value for resources that should not be density-scaled (drawable resources will not be
     * scaled to the current screen's density).
     */
    NODPI("nodpi", "No Density", 65535, 1),

    /**
     * Density value for when no density-specific resources should be applied to all screens.
     */
    ANYDPI("anydpi", "Any Density", 65534, 1),

    /**
     * Small density. 0.75x baseline.
     */
    SMALL("sdpi", "Small Density", 120, 1),

    /**
     * Medium density. AKA the baseline density.
     */
    MEDIUM("mdpi", "Medium Density", 160, 1),

    /**
     * Large density. 1.5x baseline.
     */
    LARGE("ldpi", "Large Density", 240, 1),

    /**
     * Extra Large density. 2x baseline.
     */
    XLARGE("xldpi", "X-Large Density", 320, 1),

    /**
     * Extra Extra Large density. 3x baseline.
     */
    XXLARGE("xxldpi", "XX-Large Density", 480, 1),

    /**
     * Extra Extra Extra Large density. 4x baseline.
     */
    XXXLARGE("xxxldpi", "XXX-Large Density", 640, 1),
    ;

    @NotNull
    private final String value;

    @NotNull
    private final String displayValue;

    private final int dpi;
    private final int since;

    /**
     * The density argument is stored as dpi, which getEnum(int) matches exactly. Every dpi here is
     * distinct, so at most one constant answers each number.
     */
    Density(@NotNull String value, @NotNull String displayValue, int density, int since) {
        this.value = value;
        this.displayValue = displayValue;
        this.dpi = density;
        this.since = since;
    }

    /**
     * Keyed by the folder-segment string such as "mdpi". Lookup is exact and case-sensitive, so
     * "MDPI" finds nothing.
     */
    private static final Map<String, Density> DENSITY_BY_VALUE =
            Maps.newHashMapWithExpectedSize(Density.values().length);

    static {
        // Every value string is distinct; a repeated one would replace the earlier entry in the
        // map.
        for (Density density : Density.values()) {
            DENSITY_BY_VALUE.put(density.value, density);
        }
    }

    /**
     * @param value the string value to query. e.g.: "mdpi"
     * @return the {@link Density} object or null if no match has been found.
     */
    @Nullable
    public static Density getEnum(@Nullable String value) {
        // A null or unknown value returns null, because no null key is ever stored.
        return DENSITY_BY_VALUE.get(value);
    }

    @Nullable
    public static Density getEnum(int dpi) {
        for (Density density : Density.values()) {
            if (density.dpi == dpi) {
                return density;
            }
        }

        return null;
    }

    @Override
    @NotNull
    public String getResourceValue() {
        return value;
    }

    public int since() {
        return since;
    }

    @Override
    @NotNull
    public String getShortDisplayValue() {
        return displayValue;
    }

    @Override
    @NotNull
    public String getLongDisplayValue() {
        return displayValue;
    }

    @Override
    public boolean isFakeValue() {
        return false;
    }

    @Override
    public boolean isValidValueForDevice() {
        // The two entries for non-scaled and any-density resources are never valid as a device's
        // density.
        return this != NODPI && this != ANYDPI;
    }
}
