/*
 * Stand-in for the host's HintUtil: the label and colour of an error hint.
 */
package com.intellij.codeInsight.hint;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JLabel;

public final class HintUtil {
    private static final Color ERROR_COLOR = new Color(0xFF, 0xDC, 0xDC);

    private HintUtil() {
    }

    public static JComponent createErrorLabel(String text) {
        JLabel label = new JLabel(text);
        label.setOpaque(true);
        label.setBackground(ERROR_COLOR);
        return label;
    }

    public static Color getErrorColor() {
        return ERROR_COLOR;
    }
}
