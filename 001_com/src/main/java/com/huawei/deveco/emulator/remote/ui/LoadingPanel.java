package com.huawei.deveco.emulator.remote.ui;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Loading panel
 *
 */
public class LoadingPanel extends JPanel {
    private static final long serialVersionUID = 0L;

    /**
     * Define the maximum width of loading
     */
    private static final int MAX_LOADING_WIDTH = 120;

    /**
     * Loading image
     */
    private final transient Image loadingImage;

    /**
     * Construction method
     */
    public LoadingPanel() {
        // Transparent, so the parent's content shows around the animation.
        setBackground(null);
        setOpaque(false);
        ImageIcon icon = new ImageIcon(LoadingPanel.class.getResource("/newicons/loading.gif"));
        loadingImage = icon.getImage();
    }

    /**
     * Draws the loading image centered in the panel
     *
     * @param graphics graphics
     */
    @Override
    protected void paintComponent(Graphics graphics) {
        // The image is a square whose side is the shorter panel side, capped at 120. Example: a
        // 300x200 panel draws 120x120 at (90, 40).
        int size = Math.min(getWidth(), getHeight());
        int imageSize = Math.min(size, MAX_LOADING_WIDTH);
        int offsetX = (getWidth() - imageSize) / 2;
        int offsetY = (getHeight() - imageSize) / 2;
        graphics.drawImage(loadingImage, offsetX, offsetY, imageSize, imageSize, this);
    }
}
