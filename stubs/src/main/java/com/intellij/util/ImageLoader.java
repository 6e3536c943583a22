// Stand-in for the host's ImageLoader: decodes images with javax.imageio and scales them.
package com.intellij.util;

import java.awt.Image;
import java.awt.geom.Dimension2D;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public final class ImageLoader {
    private ImageLoader() {
    }

    public static Image loadFromStream(InputStream inputStream) throws IOException {
        return ImageIO.read(inputStream);
    }

    /** Reads an image resource found through the class; null when it is missing or unreadable. */
    public static Image loadFromResource(String path, Class<?> aClass) {
        java.net.URL url = aClass.getResource(path);
        try {
            return url == null ? null : ImageIO.read(url);
        } catch (IOException e) {
            return null;
        }
    }

    public static Image scaleImage(Image image, double scale) {
        int width = Math.max(1, (int) Math.round(image.getWidth(null) * scale));
        int height = Math.max(1, (int) Math.round(image.getHeight(null) * scale));
        return image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
    }

    /** A size with fractions, as image sizes in user space are. */
    public static class Dimension2DDouble extends Dimension2D {
        private double width;
        private double height;

        public Dimension2DDouble(double width, double height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public double getWidth() {
            return width;
        }

        @Override
        public double getHeight() {
            return height;
        }

        @Override
        public void setSize(double width, double height) {
            this.width = width;
            this.height = height;
        }
    }

    /** The host's cache of decoded images: nothing is cached here. */
    public static final class ImageCache {
        public static final ImageCache INSTANCE = new ImageCache();

        private ImageCache() {
        }

        public void clearCache() {
        }
    }
}
