/*
 * A label whose foreground is a JBColor built from a light and a dark colour; each setter rebuilds
 * it from the current pair, so setting one keeps the other. While underLine is set, paintComponent
 * draws a bar after the normal label paint.
 */
package com.huawei.tools.idea.hvdmanager;

import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBLabel;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A tab title: a label in one colour for light themes and another for dark ones, underlined
 * while its tab is selected.
 */
public class JBLabelUnderLine extends JBLabel {
    private static final int UNDER_LINE_HEIGHT = 2;

    private boolean underLine;

    /**
     * Both colours start as the theme foreground, so dark themes keep it until
     * setForegroundColorDark is called.
     */
    private Color foregroundColor = JBColor.foreground();

    private Color foregroundColorDark = JBColor.foreground();

    public JBLabelUnderLine(String text) {
        super(text);
    }

    /**
     * This does not repaint; the caller must repaint for the change to show.
     */
    public void setUnderLine(boolean underLine) {
        this.underLine = underLine;
    }

    public void setForegroundColor(Color foregroundColor) {
        this.foregroundColor = foregroundColor;
        setForeground(new JBColor(foregroundColor, foregroundColorDark));
    }

    public void setForegroundColorDark(Color foregroundColorDark) {
        this.foregroundColorDark = foregroundColorDark;
        setForeground(new JBColor(foregroundColor, foregroundColorDark));
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        if (underLine) {
            graphics.setColor(getForeground());
            // For a label 20 pixels high, the bar fills rows 18 and 19 across the full width.
            graphics.fillRect(0, getHeight() - UNDER_LINE_HEIGHT, getWidth(), UNDER_LINE_HEIGHT);
        }
    }
}
