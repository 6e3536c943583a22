// Stand-in for the host's IconLoader: loads an icon from the class path. Images that Java can read are drawn; others
// (SVG) stand as a blank 16x16 image of the same name.
package com.intellij.openapi.util;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class IconLoader {
    private IconLoader() {
    }

    public static Icon findIcon(String path) {
        return findIcon(path, IconLoader.class);
    }

    public static Icon findIcon(String path, Class<?> aClass) {
        String absolute = path.startsWith("/") ? path : "/" + path;
        return load(path, aClass.getResource(absolute));
    }

    public static Icon findIcon(String path, ClassLoader classLoader) {
        return load(path, classLoader.getResource(path.startsWith("/") ? path.substring(1) : path));
    }

    /**
     * Unlike the IDE, which draws SVG icons, an image ImageIO can't read (null, as for SVG) or a
     * read error yields a blank 16x16 icon; only an unfound path gives null.
     */
    private static Icon load(String path, URL found) {
        String absolute = path.startsWith("/") ? path : "/" + path;
        URL url = found;
        if (url == null) {
            url = Thread.currentThread().getContextClassLoader().getResource(absolute.substring(1));
        }
        if (url == null) {
            return null;
        }
        try (InputStream stream = url.openStream()) {
            BufferedImage image = ImageIO.read(stream);
            return new ImageIcon(image != null ? image : blank(), path);
        } catch (IOException exception) {
            return new ImageIcon(blank(), path);
        }
    }

    public static Icon getIcon(String path, Class<?> aClass) {
        Icon icon = findIcon(path, aClass);
        return icon != null ? icon : new ImageIcon(blank(), path);
    }

    /**
     * The scale context is ignored, unlike the IDE, which sizes the image by it.
     */
    public static Image toImage(Icon icon, com.intellij.ui.scale.ScaleContext context) {
        return toImage(icon);
    }

    public static Image toImage(Icon icon) {
        if (icon instanceof ImageIcon) {
            return ((ImageIcon) icon).getImage();
        }
        BufferedImage image = new BufferedImage(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()),
            BufferedImage.TYPE_INT_ARGB);
        Graphics graphics = image.createGraphics();
        icon.paintIcon(null, graphics, 0, 0);
        graphics.dispose();
        return image;
    }

    private static BufferedImage blank() {
        return new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
    }

    /** An icon loaded from the class path, which can be drawn at another scale. */
    public static class CachedImageIcon implements Icon {
        private final Icon myIcon;

        private final float myScale;

        public CachedImageIcon(Icon icon, float scale) {
            myIcon = icon;
            myScale = scale;
        }

        public Icon scale(float scale) {
            return new CachedImageIcon(myIcon, myScale * scale);
        }

        @Override
        public void paintIcon(java.awt.Component component, java.awt.Graphics graphics, int x, int y) {
            java.awt.Graphics2D scaled = (java.awt.Graphics2D) graphics.create();
            scaled.translate(x, y);
            scaled.scale(myScale, myScale);
            myIcon.paintIcon(component, scaled, 0, 0);
            scaled.dispose();
        }

        @Override
        public int getIconWidth() {
            return Math.round(myIcon.getIconWidth() * myScale);
        }

        @Override
        public int getIconHeight() {
            return Math.round(myIcon.getIconHeight() * myScale);
        }
    }
}
