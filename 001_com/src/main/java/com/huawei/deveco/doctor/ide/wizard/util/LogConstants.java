/*
 * Shared colors and font family for styling log output, each color read from an IDE theme key with
 * a fallback.
 */
package com.huawei.deveco.doctor.ide.wizard.util;

import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;

import java.awt.Color;

public class LogConstants {
    /**
     * The fallback JBColor uses Gray._120 under a light theme and Gray._140 under a dark one.
     */
    public static final Color LOG_INFO_COLOR = JBColor.namedColor("Label.infoForeground", new JBColor(Gray._120, Gray._140));
    public static final Color LOG_WARN_COLOR = JBColor.namedColor("Component.warningFocusColor", new Color(0xE2A53A));
    public static final Color LOG_ERROR_COLOR = JBColor.namedColor("Label.errorForeground", new JBColor(new Color(0xC7222D), JBColor.RED));

    public static final String LOG_FONT_FAMILY  = "Monospaced";

}
