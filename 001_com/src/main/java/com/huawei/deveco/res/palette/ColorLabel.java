/*
 * Label with centered text painted in a fixed light gray.
 */
package com.huawei.deveco.res.palette;

import com.intellij.ui.Gray;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

class ColorLabel extends JLabel {
    private static final long serialVersionUID = -1741870163092477206L;
    private final Color pickerTextColor = Gray._186;

    public ColorLabel() {
        super("");
        init();
    }

    public ColorLabel(String text) {
        super(text);
        init();
    }

    /**
     * Both constructors call this, so every label gets the same alignment and color.
     */
    private void init() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setForeground(pickerTextColor);
    }

}
