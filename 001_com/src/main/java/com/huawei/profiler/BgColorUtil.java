package com.huawei.profiler;

import com.intellij.ui.JBColor;

/**
 * set background color
 */
public class BgColorUtil {
    /**
     * background color
     */
    public static final JBColor BACKGROUND_COLOR = new JBColor(0xf6f6f6,0x413f3c);
}
