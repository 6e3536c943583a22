// Stand-in for the host's HiDPI image: an image drawn at a user-space size, which wraps the image of real pixels.
package com.intellij.util;

import java.awt.Image;
import java.awt.image.BufferedImage;

public class JBHiDPIScaledImage extends BufferedImage {
    private final Image delegate;

    public JBHiDPIScaledImage(Image delegate, double userWidth, double userHeight, int type) {
        super(Math.max(1, (int) Math.round(userWidth)), Math.max(1, (int) Math.round(userHeight)), type);
        this.delegate = delegate;
        getGraphics().drawImage(delegate, 0, 0, getWidth(), getHeight(), null);
    }

    public Image getDelegate() {
        return delegate;
    }
}
