// Stand-in for the host's JBLabel: a Swing label.
package com.intellij.ui.components;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class JBLabel extends JLabel {
    public JBLabel() {
    }

    public JBLabel(String text) {
        super(text);
    }

    public JBLabel(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
    }

    public JBLabel(Icon icon) {
        super(icon);
    }

    public JBLabel(String text, Icon icon, int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
    }

    public void setAnchor(JComponent anchor) {
    }

    public JBLabel setAllowAutoWrapping(boolean allowAutoWrapping) {
        return this;
    }

    public JBLabel withFont(Font font) {
        setFont(font);
        return this;
    }

    /** A larger or smaller font than the label's. */
    public void setComponentStyle(com.intellij.util.ui.UIUtil.ComponentStyle style) {
        float[] sizes = {2f, 0f, -2f, -4f};
        setFont(getFont().deriveFont(getFont().getSize2D() + sizes[style.ordinal()]));
    }

    /** Sets the text's colour: the label's normal one, or a lighter one. */
    public void setFontColor(com.intellij.util.ui.UIUtil.FontColor color) {
        setForeground(color == com.intellij.util.ui.UIUtil.FontColor.BRIGHTER
            ? javax.swing.UIManager.getColor("Label.disabledForeground")
            : javax.swing.UIManager.getColor("Label.foreground"));
    }
}
