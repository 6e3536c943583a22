/*
 * Holds the profiler chart colours as theme-aware constants. Each JBColor takes the light-theme
 * colour first and the dark-theme colour second.
 */
package com.huawei.profiler.thirdpart.views.common;

import com.intellij.ui.JBColor;

import java.awt.Color;

/**
 * Colours of the profiler's charts.
 */
public final class ColorConstants {
    public static final Color CPU_LEGEND = new JBColor(new Color(0x4A90E2), new Color(0x4A90E2));
    public static final Color CPU_APP = new JBColor(new Color(0x3391FF), new Color(0x3391FF));
    /**
     * CPU_SYSTEM, MEM_JAVA and MEMORY are the only entries whose dark-theme colour differs from
     * their light-theme colour.
     */
    public static final Color CPU_SYSTEM = new JBColor(new Color(0x9B9B9B), new Color(0x6E6E6E));
    public static final Color MEM_JAVA = new JBColor(new Color(0x2F6EB2), new Color(0x5C9BE0));
    public static final Color MEM_NATIVE = new JBColor(new Color(0x49B6A6), new Color(0x49B6A6));
    public static final Color MEM_GRAPHICS = new JBColor(new Color(0xE2A33A), new Color(0xE2A33A));
    public static final Color MEM_STACK = new JBColor(new Color(0xB84B8F), new Color(0xB84B8F));
    public static final Color MEM_CODE = new JBColor(new Color(0x7B61C4), new Color(0x7B61C4));
    public static final Color MEM_OTHERS = new JBColor(new Color(0x8C8C8C), new Color(0x8C8C8C));
    public static final Color MEMORY = new JBColor(new Color(0x2F6EB2), new Color(0x5C9BE0));
    /**
     * This is the same instance as MEMORY, so the memory legend always matches the memory series.
     */
    public static final Color MEMORY_LEGEND = MEMORY;
    /**
     * ColorMappings also hands this colour out for a null kind or a kind it has no entry for.
     */
    public static final Color AXIS = JBColor.GRAY;

    private ColorConstants() {
    }
}
