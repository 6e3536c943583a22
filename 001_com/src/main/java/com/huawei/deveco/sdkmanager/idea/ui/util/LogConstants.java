/*
 * Holds the colors and font family for log output; each color reads a theme key through
 * JBColor.namedColor and falls back to the given color when the theme does not define that key.
 */
package com.huawei.deveco.sdkmanager.idea.ui.util;

import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;

import java.awt.Color;

/**
 * Colors and font used for log output
 */
public class LogConstants {
    public static final Color LOG_INFO_COLOR = JBColor.namedColor("Label.infoForeground", new JBColor(Gray._120, Gray._140));
    public static final Color LOG_WARN_COLOR = JBColor.namedColor("Component.warningFocusColor", new Color(0xE2A53A));
    public static final Color LOG_ERROR_COLOR = JBColor.namedColor("Label.errorForeground", new JBColor(new Color(0xC7222D), JBColor.RED));
    public static final String LOG_FONT_FAMILY = "Monospaced";

}
