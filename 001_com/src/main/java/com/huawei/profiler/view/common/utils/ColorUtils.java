package com.huawei.profiler.view.common.utils;

import com.intellij.ui.JBColor;

import java.awt.Color;
import java.util.List;

/**
 * Colours of the trace views: a palette that threads and CPUs are told apart by, and the colours
 * of call depths.
 */
public final class ColorUtils {
    /**
     * A material-design palette; CPU n has colour n.
     */
    public static final List<Color> MD_PALETTE = List.of(
            new JBColor(0x3391FF, 0x3391FF), new JBColor(0x0076FF, 0x0076FF), new JBColor(0x66ADFF, 0x66ADFF),
            new JBColor(0x2DB3AA, 0x2DB3AA), new JBColor(0x008078, 0x008078), new JBColor(0x73C3FF, 0x73C3FF),
            new JBColor(0x4BA5C8, 0x4BA5C8), new JBColor(0x9F73D9, 0x9F73D9), new JBColor(0xE2963A, 0xE2963A),
            new JBColor(0xEA6E5A, 0xEA6E5A), new JBColor(0x5AA0E6, 0x5AA0E6), new JBColor(0x8BC34A, 0x8BC34A));

    /**
     * Colours of the calls of a stack, by depth.
     */
    public static final List<Color> FUNC_COLOR = List.of(
            new JBColor(0x4C7DDB, 0x4C7DDB), new JBColor(0x5DA9E9, 0x5DA9E9), new JBColor(0x43B89C, 0x43B89C),
            new JBColor(0xE0A93A, 0xE0A93A), new JBColor(0xD96A5C, 0xD96A5C), new JBColor(0x9C7AD9, 0x9C7AD9));

    private ColorUtils() {
    }

    /**
     * The colour of a thread or process, the same for the same id.
     *
     * @param tid thread or process id
     * @return colour
     */
    public static Color colorForTid(int tid) {
        return MD_PALETTE.get(Math.floorMod(tid, MD_PALETTE.size()));
    }
}
