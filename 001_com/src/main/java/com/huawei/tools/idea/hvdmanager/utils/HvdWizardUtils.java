package com.huawei.tools.idea.hvdmanager.utils;

import com.intellij.util.ui.JBFont;

import java.awt.Font;

/**
 * constants used in HvdWizard
 *
 */
public class HvdWizardUtils {
    /**
     * Standard font :12 size
     */
    public static final Font STANDARD_FONT =
            JBFont.create(new Font("Sans", Font.PLAIN, 12), false);

    /**
     * Standard bold font 12 size
     */
    public static final Font STANDARD_BOLD_FONT =
            JBFont.create(new Font("Sans", Font.BOLD, 12), false);

    /**
     * Figure font 10 size
     */
    public static final Font FIGURE_FONT =
            JBFont.create(new Font("Sans", Font.PLAIN, 10), false);

    /**
     * Title bold font 16 size
     */
    public static final Font TITLE_FONT =
            JBFont.create(new Font("Sans", Font.BOLD, 16), false);
    /**
     * Max font size
     */
    public static final int MAX_FONT_SIZE = 24;

    /**
     * Each entry pairs a font family with its base size.
     */
    public static enum SansFont {
        SANS_16("HuaweiSans", 16),
        SANS_LIGHT_16("HuaweiSansLight", 16),
        SANS_LIGHT_24("HuaweiSansLight", 24),
        SANS_MEDIUM_16("HuaweiSansMedium", 16),
        ;
        private String fontName;
        private int size;

        SansFont(String fontName, int size) {
            this.fontName = fontName;
            this.size = size;
        }

        /**
         * Get the font; when the label font is at least MAX_FONT_SIZE, a 32 size font is used
         *
         * @return font
         */
        public Font getFont() {
            // When the label font is 24 or larger, a fixed size 32 font is used whatever the entry
            // size. Unlike the other branch, it is created with scaling turned off.
            if (JBFont.label().getSize() >= MAX_FONT_SIZE) {
                return JBFont.create(new Font(fontName, Font.PLAIN, 32), false);
            }
            return JBFont.create(new Font(fontName, Font.PLAIN, size));
        }

        /**
         * Get the font with its own size
         *
         * @return font
         */
        public Font getJBFont() {
            // Always uses the entry's own size and ignores the label font size.
            return JBFont.create(new Font(fontName, Font.PLAIN, size));
        }
    }

}
