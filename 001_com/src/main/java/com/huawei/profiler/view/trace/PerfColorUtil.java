package com.huawei.profiler.view.trace;

import com.intellij.ui.JBColor;

import java.awt.Color;

/**
 * Colours of the perf call chains (the application's, the platform's and the vendor's functions)
 * and of the display rows.
 */
public final class PerfColorUtil {
    public static final Color PERF_APP = new JBColor(0x4C9EF0, 0x3D7FC2);
    public static final Color PERF_PLATFORM = new JBColor(0x7DC57E, 0x5E9E5F);
    public static final Color PERF_VENDOR = new JBColor(0xF0A04C, 0xC2803D);
    public static final Color NORMAL_DISPLAY_COLOR = new JBColor(0x5A8DEE, 0x5A8DEE);

    private PerfColorUtil() {
    }
}
