package com.huawei.profiler.thirdpart.views.common;

import com.huawei.profiler.core.common.Appearance;

import java.awt.Color;
import java.util.EnumMap;
import java.util.Map;

/**
 * The colour each kind of chart value is drawn in.
 */
public final class ColorMappings {
    private static final Map<Appearance, Color> COLORS = new EnumMap<>(Appearance.class);

    static {
        COLORS.put(Appearance.CPU, ColorConstants.CPU_LEGEND);
        COLORS.put(Appearance.CPU_APP, ColorConstants.CPU_APP);
        COLORS.put(Appearance.CPU_SYSTEM, ColorConstants.CPU_SYSTEM);
        COLORS.put(Appearance.MEMORY, ColorConstants.MEMORY);
        COLORS.put(Appearance.MEM_JAVA, ColorConstants.MEM_JAVA);
        COLORS.put(Appearance.MEM_NATIVE, ColorConstants.MEM_NATIVE);
        COLORS.put(Appearance.MEM_GRAPHICS, ColorConstants.MEM_GRAPHICS);
        COLORS.put(Appearance.MEM_STACK, ColorConstants.MEM_STACK);
        COLORS.put(Appearance.MEM_CODE, ColorConstants.MEM_CODE);
        COLORS.put(Appearance.MEM_OTHERS, ColorConstants.MEM_OTHERS);
    }

    private ColorMappings() {
    }

    /**
     * the colour of a kind of value; grey for a kind without one
     *
     * @param appearance kind
     * @return colour
     */
    public static Color get(Appearance appearance) {
        return appearance == null ? ColorConstants.AXIS : COLORS.getOrDefault(appearance, ColorConstants.AXIS);
    }
}
