/*
 * Stand-in for the IDE's ButtonlessScrollBarUI: a scroll bar look without arrow buttons.
 */
package com.intellij.util.ui;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class ButtonlessScrollBarUI extends BasicScrollBarUI {
    /**
     * Always false here, while the platform checks for macOS overlay scroll bars.
     */
    protected boolean isMacOverlayScrollbar() {
        return false;
    }

    @Override
    protected JButton createDecreaseButton(int orientation) {
        return emptyButton();
    }

    @Override
    protected JButton createIncreaseButton(int orientation) {
        return emptyButton();
    }

    private static JButton emptyButton() {
        JButton button = new JButton();
        button.setPreferredSize(new Dimension(0, 0));
        return button;
    }
}
