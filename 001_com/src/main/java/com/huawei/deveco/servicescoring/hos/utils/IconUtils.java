/*
 * Supplies the plug-in's PNG images, IntelliJ icons and theme-dependent colors. The PNG images are
 * read once, while the class initializes, from the classpath paths held in a private enum; they go
 * through getImage and ImageLoadUtils, and a missing resource leaves the field null. The other
 * icons come from IntelliJ's IconLoader. The color getters and the expand and collapse getters
 * call UIUtil.isUnderDarcula each time they run, so they follow the theme active at that moment,
 * while the cached images never change.
 */
package com.huawei.deveco.servicescoring.hos.utils;

import com.huawei.deveco.hos.login.util.CommonUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.IconLoader;
import com.intellij.ui.JBColor;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Locale;
import java.util.Optional;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icons and colors for the plug-in whose suffix is png
 *
 */
public class IconUtils {
    /**
     * Static fields initialize in textual order, so these images load before LOG further down is
     * assigned; orElse(null) stores null when the PNG resource cannot be found.
     */
    public static final Image TEST_RESULT_ARROW = getImage(PNGPath.TEST_RESULT_ARROW.value).orElse(null);

    public static final Image PANEL_EXPAND_TRUE_LIGHT = getImage(PNGPath.PANEL_EXPAND_TRUE_LIGHT.value).orElse(null);

    public static final Image PANEL_EXPAND_TRUE_DARK = getImage(PNGPath.PANEL_EXPAND_TRUE_DARK.value).orElse(null);

    public static final Image PANEL_EXPAND_FALSE_LIGHT = getImage(PNGPath.PANEL_EXPAND_FALSE_LIGHT.value).orElse(null);

    public static final Image PANEL_EXPAND_FALSE_DARK = getImage(PNGPath.PANEL_EXPAND_FALSE_DARK.value).orElse(null);

    public static final Image SCORING_TOOL_ICON = getImage(PNGPath.SCORING_TOOL_ICON.value).orElse(null);

    /**
     * IconLoader resolves these slash-prefixed paths from the classpath root, unlike the relative
     * PNGPath names that go through the class loader; findIcon can yield null when the file is
     * absent.
     */
    public static final Icon TITLE_ICON = IconLoader.findIcon("/icons/scoring_menu.png");

    public static final Icon ADD_ICON = IconLoader.findIcon("/icons/add_icon.png");

    public static final Icon REMOVE_ICON = IconLoader.findIcon("/icons/remove_icon.png");

    public static final Icon QUESTION_ICON = IconLoader.findIcon("/icons/question_icon.png");

    private static final Logger LOG = Logger.getInstance(IconUtils.class);

    /**
     * enum type path of png icons
     *
     */
    private enum PNGPath {
        /**
         * test result arrow
         */
        TEST_RESULT_ARROW("icons/test_result_arrow.png"),
        /**
         * scoring tool dark icon
         */
        SCORING_TOOL_ICON("icons/scoring_tool_dark.png"),

        /**
         * Each dark variant names the same file as its light counterpart, so both themes get
         * identical expand and shrink images.
         */
        PANEL_EXPAND_TRUE_LIGHT("icons/expand_icon.png"),

        PANEL_EXPAND_FALSE_LIGHT("icons/shrink_icon.png"),

        PANEL_EXPAND_TRUE_DARK("icons/expand_icon.png"),

        PANEL_EXPAND_FALSE_DARK("icons/shrink_icon.png");

        /**
         * enum constructor
         *
         * @param value resource path of the icon
         */
        PNGPath(String value) {
            this.value = value;
        }

        /**
         * resource path of the icon
         */
        private final String value;
    }

    /**
     * Opens the path only to test that the classpath resource exists, returning empty if it does
     * not; ImageLoadUtils then reopens and decodes it. The logger is fetched inline rather than
     * through LOG because this method runs during static initialization, before LOG is set. An
     * ExceptionInInitializerError is logged with the path and yields empty, and closeStream runs
     * in finally on every path, including the early return.
     */
    public static Optional<Image> getImage(String path) {
        InputStream is = null;
        try {
            is = IconUtils.class.getClassLoader().getResourceAsStream(path);
            if (is == null) {
                return Optional.empty();
            }
            Optional<BufferedImage> image = ImageLoadUtils.getBufferImageFromResources(path);
            return Optional.of(image.get());

        } catch (ExceptionInInitializerError error) {
            Logger.getInstance(IconUtils.class).info(String.format(Locale.ENGLISH, "load icon error: %s, icon path: %s", error.getMessage(), path));
        } finally {
            CommonUtils.closeStream(is);
        }
        return Optional.empty();
    }

    /**
     * get background color of label
     */
    public static Color getLabelBackGroundColor() {
        Color background;
        // Color.decode parses "#RRGGBB" hex, so "#999B9F" becomes red 153, green 155, blue 159;
        // the same dark-or-light choice repeats in every color getter below.
        if (UIUtil.isUnderDarcula()) {
            background = Color.decode("#999B9F");
        } else {
            background = Color.decode("#898989");
        }
        return background;
    }

    /**
     * get expand icon
     */
    public static Icon getExpandIcon() {
        ImageIcon icon;
        // Scales the cached image to 10 by 10 pixels on every call, so each call returns a new
        // ImageIcon.
        if (UIUtil.isUnderDarcula()) {
            icon = getImageIcon(PANEL_EXPAND_TRUE_DARK, 10, 10);
        } else {
            icon = getImageIcon(PANEL_EXPAND_TRUE_LIGHT, 10, 10);
        }
        return icon;
    }

    /**
     * get collapse image icon
     */
    public static Icon getCollapseIcon() {
        ImageIcon icon;
        // Mirrors getExpandIcon, using the shrink images at the same 10 by 10 size.
        if (UIUtil.isUnderDarcula()) {
            icon = getImageIcon(PANEL_EXPAND_FALSE_DARK, 10, 10);
        } else {
            icon = getImageIcon(PANEL_EXPAND_FALSE_LIGHT, 10, 10);
        }
        return icon;
    }

    /**
     * get panel background color
     */
    public static Color getBackgroundPanel() {
        Color backgroundColor;
        if (UIUtil.isUnderDarcula()) {
            backgroundColor = Color.decode("#3D4249");
        } else {
            backgroundColor = Color.decode("#FAFAFA");
        }
        return backgroundColor;
    }

    /**
     * get table border color
     */
    public static Color getTableBorder() {
        Color boarder;
        if (UIUtil.isUnderDarcula()) {
            boarder = Color.decode("#333840");
        } else {
            boarder = Color.decode("#FFFFFF");
        }
        return boarder;
    }

    /**
     * get highlight color
     */
    public static Color getHighLightColor() {
        Color color;
        if (UIUtil.isUnderDarcula()) {
            color = Color.decode("#0076FF");
        } else {
            color = Color.decode("#3391FF");
        }
        return color;
    }

    /**
     * get path background color
     *
     */
    public static Color getPathBackgroundColor() {
        Color color;
        if (UIUtil.isUnderDarcula()) {
            color = Color.decode("#333840");
        } else {
            color = Color.decode("#F6F6F6");
        }
        return color;
    }

    /**
     * get name of label foreground color
     *
     */
    public static Color getNameForegroundColor() {
        Color color;
        if (UIUtil.isUnderDarcula()) {
            color = Color.decode("#E5E5E5");
        } else {
            color = Color.decode("#212121");
        }
        return color;
    }

    /**
     * get table background color
     *
     */
    public static Color getTableBackgroundColor() {
        Color color;
        if (UIUtil.isUnderDarcula()) {
            color = Color.decode("#3C3F41");
        } else {
            color = Color.decode("#F2F2F2");
        }
        return color;
    }

    /**
     * scale the image icon size
     *
     * @param image image to scale
     * @param width target width
     * @param height target height
     */
    public static ImageIcon getImageIcon(Image image, int width, int height) {
        // getScaledInstance returns a new Image and leaves the source unchanged, and ImageIcon
        // waits for the scaled image to finish loading; image must be non-null because a method is
        // called on it directly.
        return new ImageIcon(image.getScaledInstance(width, height,
                Image.SCALE_DEFAULT));
    }

    /**
     * get table background border color
     *
     */
    public static Color getTableBorderColor() {
        Color color;
        if (UIUtil.isUnderDarcula()) {
            color = Color.decode("#646464");
        } else {
            // The light theme takes JBColor.lightGray instead of a decoded hex value, unlike the
            // other color getters.
            color = JBColor.lightGray;
        }
        return color;
    }
}
