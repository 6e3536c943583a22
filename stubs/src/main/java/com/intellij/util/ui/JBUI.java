// Stand-in for the host's JBUI: sizes, insets and borders scaled for the screen (the scale here is 1), and the
// current theme's colours read from the Swing UIManager.
package com.intellij.util.ui;

import com.intellij.ui.JBColor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;

public final class JBUI {
    private JBUI() {
    }

    /**
     * Returns the value as is in this stub, while the platform's JBUI multiplies it by the user
     * scale factor, so every size here is in unscaled pixels.
     */
    public static int scale(int value) {
        return value;
    }

    public static float scale(float value) {
        return value;
    }

    /**
     * Unscaled plain Dimension here, while the platform's size gives a scaled JBDimension.
     */
    public static Dimension size(int width, int height) {
        return new Dimension(width, height);
    }

    public static Dimension size(Dimension size) {
        return size(size.width, size.height);
    }

    public static Dimension size(int widthAndHeight) {
        return new Dimension(widthAndHeight, widthAndHeight);
    }

    /**
     * Unscaled plain Insets here, where the platform returns scaled JBInsets.
     */
    public static Insets insets(int top, int left, int bottom, int right) {
        return new Insets(top, left, bottom, right);
    }

    public static Insets insets(int all) {
        return new Insets(all, all, all, all);
    }

    public static Insets insets(int topBottom, int leftRight) {
        return new Insets(topBottom, leftRight, topBottom, leftRight);
    }

    public static Insets emptyInsets() {
        return new Insets(0, 0, 0, 0);
    }

    public static Insets insetsLeft(int left) {
        return new Insets(0, left, 0, 0);
    }

    public static Insets insetsRight(int right) {
        return new Insets(0, 0, 0, right);
    }

    public static int getInt(String key, int defaultValue) {
        Object value = UIManager.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public static final class Borders {
        private Borders() {
        }

        public static Border empty() {
            return BorderFactory.createEmptyBorder();
        }

        /**
         * Offsets are not scaled here, unlike the platform's empty borders.
         */
        public static Border empty(int top, int left, int bottom, int right) {
            return BorderFactory.createEmptyBorder(top, left, bottom, right);
        }

        public static Border empty(int topAndBottom, int leftAndRight) {
            return empty(topAndBottom, leftAndRight, topAndBottom, leftAndRight);
        }

        public static Border empty(int offsets) {
            return empty(offsets, offsets, offsets, offsets);
        }

        public static JBEmptyBorder emptyTop(int offset) {
            return new JBEmptyBorder(offset, 0, 0, 0);
        }

        public static Border emptyLeft(int offset) {
            return empty(0, offset, 0, 0);
        }

        public static Border emptyBottom(int offset) {
            return empty(0, 0, offset, 0);
        }

        public static Border emptyRight(int offset) {
            return empty(0, 0, 0, offset);
        }

        public static Border customLine(Color color, int top, int left, int bottom, int right) {
            return BorderFactory.createMatteBorder(top, left, bottom, right, color);
        }

        public static Border customLine(Color color, int thickness) {
            return customLine(color, thickness, thickness, thickness, thickness);
        }

        public static Border customLine(Color color) {
            return customLine(color, 1);
        }
    }

    public static final class Fonts {
        private Fonts() {
        }

        public static JBFont smallFont() {
            return JBFont.small();
        }

        /** The font of a family (the label font's when null) at a size. */
        public static JBFont create(String fontFamily, int size) {
            return JBFont.create(new java.awt.Font(fontFamily == null ? JBFont.label().getFamily() : fontFamily,
                java.awt.Font.PLAIN, size));
        }
    }

    public static final class CurrentTheme {
        private CurrentTheme() {
        }

        public static final class Link {
            private Link() {
            }

            public static final class Foreground {
                public static final Color ENABLED = JBColor.namedColor("Link.activeForeground", Color.BLUE);

                private Foreground() {
                }
            }
        }

        public static final class List {
            public static final Color BACKGROUND = JBColor.namedColor("List.background", Color.WHITE);

            private List() {
            }
        }

        public static final class Button {
            private Button() {
            }

            public static Color buttonOutlineColorStart(boolean isDefault) {
                return JBColor.namedColor(isDefault ? "Button.default.startBorderColor" : "Button.startBorderColor",
                    Color.GRAY);
            }

            public static Color focusBorderColor(boolean isDefault) {
                return JBColor.namedColor(isDefault ? "Button.default.focusedBorderColor" : "Button.focusedBorderColor",
                    Color.BLUE);
            }
        }
    }

    public static final class Panels {
        public static com.intellij.util.ui.components.BorderLayoutPanel simplePanel() {
            return new com.intellij.util.ui.components.BorderLayoutPanel();
        }
    }
}
