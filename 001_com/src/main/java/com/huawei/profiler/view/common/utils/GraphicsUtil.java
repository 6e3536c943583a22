package com.huawei.profiler.view.common.utils;

import java.awt.AlphaComposite;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Painting helpers of the trace views: transparency, and text fitted into a node's rectangle
 * (cut with an ellipsis, or left out when not even that fits).
 */
public final class GraphicsUtil {
    private static final int PADDING = 2;
    private static final String ELLIPSIS = "...";

    private GraphicsUtil() {
    }

    /**
     * Sets the transparency of what is painted next.
     *
     * @param graphics graphics
     * @param alpha 0 (transparent) to 1 (opaque)
     */
    public static void setAlpha(Graphics2D graphics, float alpha) {
        graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
    }

    /**
     * Draws text in the middle of a rectangle.
     *
     * @param graphics graphics
     * @param text text
     * @param rect rectangle
     */
    public static void drawStringCenter(Graphics2D graphics, String text, Rectangle rect) {
        FontMetrics metrics = graphics.getFontMetrics();
        String fitted = fit(metrics, text, rect.width - PADDING * 2);
        int x = rect.x + (rect.width - metrics.stringWidth(fitted)) / 2;
        graphics.drawString(fitted, x, baseline(metrics, rect));
    }

    /**
     * Draws text at the left of a rectangle, in the middle of its height.
     *
     * @param graphics graphics
     * @param text text
     * @param rect rectangle
     */
    public static void drawStringMiddleHeight(Graphics2D graphics, String text, Rectangle rect) {
        FontMetrics metrics = graphics.getFontMetrics();
        graphics.drawString(fit(metrics, text, rect.width - PADDING * 2), rect.x + PADDING, baseline(metrics, rect));
    }

    private static int baseline(FontMetrics metrics, Rectangle rect) {
        return rect.y + (rect.height - metrics.getHeight()) / 2 + metrics.getAscent();
    }

    private static String fit(FontMetrics metrics, String text, int width) {
        if (text == null || metrics.stringWidth(text) <= width) {
            return text == null ? "" : text;
        }
        for (int length = text.length() - 1; length > 0; length--) {
            String cut = text.substring(0, length) + ELLIPSIS;
            if (metrics.stringWidth(cut) <= width) {
                return cut;
            }
        }
        return "";
    }
}
