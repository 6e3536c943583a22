// Stand-in for the host's UIUtil: look-and-feel colours and fonts read from the Swing UIManager (the light look is
// always on), and running code on the event-dispatch thread.
package com.intellij.util.ui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public final class UIUtil {
    /** Enables or disables the component and, with recursively, all that it holds. */
    public static void setEnabled(java.awt.Component component, boolean enabled, boolean recursively) {
        component.setEnabled(enabled);
        if (recursively && component instanceof java.awt.Container) {
            for (java.awt.Component child : ((java.awt.Container) component).getComponents()) {
                setEnabled(child, enabled, true);
            }
        }
    }

    private UIUtil() {
    }

    /** The sizes of a component's font. */
    public enum ComponentStyle {
        LARGE, REGULAR, SMALL, MINI
    }

    public static Color getContextHelpForeground() {
        return getInactiveTextColor();
    }

    public static boolean isUnderDarcula() {
        // Always false in this stub, so the light branches are taken everywhere, unlike the host's
        // UIUtil, which reports whether the Darcula look and feel is the active one.
        return false;
    }

    /** The light look and feel is the one here. */
    public static boolean isUnderIntelliJLaF() {
        return !isUnderDarcula();
    }

    public static void invokeLaterIfNeeded(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    public static void invokeAndWaitIfNeeded(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (InterruptedException | java.lang.reflect.InvocationTargetException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private static Color color(String key, Color defaultColor) {
        Color color = UIManager.getColor(key);
        return color != null ? color : defaultColor;
    }

    public static Color getOptionPaneBackground() {
        return getPanelBackground();
    }

    public static Color getPanelBackground() {
        return color("Panel.background", Color.WHITE);
    }

    public static Color getLabelForeground() {
        return color("Label.foreground", Color.BLACK);
    }

    public static Color getListBackground() {
        return color("List.background", Color.WHITE);
    }

    public static Color getListSelectionForeground() {
        return color("List.selectionForeground", Color.WHITE);
    }

    public static Color getListSelectionBackground() {
        return color("List.selectionBackground", Color.BLUE);
    }

    public static Color getListSelectionForeground(boolean focused) {
        return focused ? getListSelectionForeground() : getLabelForeground();
    }

    public static Color getListSelectionBackground(boolean focused) {
        return focused ? getListSelectionBackground() : color("List.selectionInactiveBackground", Color.LIGHT_GRAY);
    }

    public static Color getLabelDisabledForeground() {
        return color("Label.disabledForeground", Color.GRAY);
    }

    public static Color getInactiveTextColor() {
        return color("textInactiveText", Color.GRAY);
    }

    public static Font getTreeFont() {
        Font font = UIManager.getFont("Tree.font");
        return font != null ? font : getLabelFont();
    }

    public static Font getButtonFont() {
        Font font = javax.swing.UIManager.getFont("Button.font");
        return font != null ? font : getLabelFont();
    }

    public static Font getLabelFont() {
        return JBFont.label();
    }

    public static void setBackgroundRecursively(java.awt.Component component, Color color) {
        component.setBackground(color);
        if (component instanceof java.awt.Container) {
            for (java.awt.Component child : ((java.awt.Container) component).getComponents()) {
                setBackgroundRecursively(child, color);
            }
        }
    }

    public static void setForegroundRecursively(java.awt.Component component, Color color) {
        component.setForeground(color);
        if (component instanceof java.awt.Container) {
            for (java.awt.Component child : ((java.awt.Container) component).getComponents()) {
                setForegroundRecursively(child, color);
            }
        }
    }

    public enum FontSize { NORMAL, SMALL, MINI }

    public static Font getLabelFont(FontSize size) {
        Font font = getLabelFont();
        return size == FontSize.MINI ? font.deriveFont(font.getSize2D() - 2)
            : size == FontSize.SMALL ? font.deriveFont(font.getSize2D() - 1) : font;
    }

    public static int getListCellVPadding() {
        return 1;
    }

    public static java.awt.Insets getListViewportPadding() {
        return new java.awt.Insets(0, 0, 0, 0);
    }

    public static void decorateWindowHeader(javax.swing.JRootPane rootPane) {
    }

    public static int getListCellHPadding() {
        return 5;
    }

    /**
     * The liImg argument is ignored in this stub, whereas the host's version also writes it as the
     * list-style image of ul lists.
     */
    public static String getCssFontDeclaration(Font font, Color fgColor, Color linkColor, String liImg) {
        StringBuilder css = new StringBuilder("<style>body {font-family: \"").append(font.getFamily())
            .append("\"; font-size: ").append(font.getSize()).append("pt;");
        if (fgColor != null) {
            css.append(" color: ").append(toHex(fgColor)).append(';');
        }
        css.append('}');
        if (linkColor != null) {
            css.append(" a {color: ").append(toHex(linkColor)).append(";}");
        }
        return css.append("</style>").toString();
    }

    private static String toHex(Color color) {
        return String.format(java.util.Locale.ROOT, "#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }

    /** The insets of a regular panel's content. */
    public static final java.awt.Insets PANEL_REGULAR_INSETS = new java.awt.Insets(8, 12, 8, 12);

    /** The colours of a label's text. */
    public enum FontColor {
        NORMAL, BRIGHTER
    }

    public static Color getTextFieldBackground() {
        return UIManager.getColor("TextField.background");
    }

    /** Draws the source part of the image into the destination rectangle. */
    public static void drawImage(java.awt.Graphics graphics, java.awt.Image image, java.awt.Rectangle destination,
        java.awt.Rectangle source, java.awt.image.ImageObserver observer) {
        graphics.drawImage(image, destination.x, destination.y, destination.x + destination.width,
            destination.y + destination.height, source.x, source.y, source.x + source.width, source.y + source.height,
            observer);
    }
}
