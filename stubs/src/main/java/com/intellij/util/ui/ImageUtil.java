// Stand-in for the host's ImageUtil: plain Java images.
package com.intellij.util.ui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

public final class ImageUtil {
    private ImageUtil() {
    }

    public static BufferedImage createImage(int width, int height, int type) {
        // Always a plain BufferedImage here, while the platform may make a HiDPI-scaled one.
        return new BufferedImage(width, height, type);
    }

    public static BufferedImage toBufferedImage(Image image) {
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        BufferedImage buffered = new BufferedImage(Math.max(1, image.getWidth(null)), Math.max(1, image.getHeight(null)),
            BufferedImage.TYPE_INT_ARGB);
        Graphics graphics = buffered.createGraphics();
        graphics.drawImage(image, 0, 0, null);
        graphics.dispose();
        return buffered;
    }
}
