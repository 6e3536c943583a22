// Stand-in for the host's JBFont: a font scaled for the screen; here the scale is 1 and the label font is the
// Swing label font.
package com.intellij.util.ui;

import java.awt.Font;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class JBFont extends FontUIResource {
    private JBFont(Font font) {
        super(font);
    }

    public static JBFont create(Font font) {
        return font instanceof JBFont ? (JBFont) font : new JBFont(font);
    }

    public static JBFont create(Font font, boolean tryToScale) {
        return create(font);
    }

    public static JBFont label() {
        Font font = UIManager.getFont("Label.font");
        return create(font != null ? font : new Font(Font.DIALOG, Font.PLAIN, 13));
    }

    public static JBFont medium() {
        return label();
    }

    public static JBFont small() {
        return create(label().deriveFont(label().getSize2D() - 2));
    }

    public JBFont deriveFont(float size) {
        return create(super.deriveFont(size));
    }

    public JBFont deriveFont(int style) {
        return create(super.deriveFont(style));
    }
}
