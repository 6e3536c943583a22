/*
 * Panel that paints an optional icon over its children, stretched to its full bounds, and can
 * export that icon as a BufferedImage.
 */
package com.huawei.tools.idea.ux;

import com.intellij.openapi.util.IconLoader;
import com.intellij.ui.components.panels.OpaquePanel;
import com.intellij.ui.scale.ScaleContext;
import com.intellij.util.IconUtil;
import com.intellij.util.ui.ImageUtil;
import com.intellij.util.ui.UIUtil;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ImageComponent extends OpaquePanel {
    private static final long serialVersionUID = -2746621217147L;
    private Icon icon = null;

    @Override
    protected void paintChildren(@NotNull Graphics graphics) {
        super.paintChildren(graphics);
        if (icon == null) {
            return;
        }

        // Only a Graphics2D can supply the scale context, so other Graphics objects draw no icon.
        if (graphics instanceof Graphics2D) {
            Graphics2D g2 = (Graphics2D)graphics;
            // The icon is rendered using the scale of the target graphics; a null result skips
            // painting.
            Image image = IconLoader.toImage(icon, ScaleContext.create(g2));
            if (image == null) {
                return;
            }

            // Source is the whole image and destination the whole panel, so the image stretches to
            // the panel without keeping its aspect ratio.
            UIUtil.drawImage(
                graphics,
                image,
                new Rectangle(getWidth(), getHeight()),
                new Rectangle(image.getWidth(null),
                image.getHeight(null)), null);
        }
    }

    /**
     * A null icon clears the picture; revalidate and repaint show the change.
     */
    public void setIcon(@Nullable Icon icon) {
        this.icon = icon;
        revalidate();
        repaint();
    }

    /**
     * Returns null when no icon is set, otherwise a BufferedImage made from the icon.
     */
    @Nullable
    public BufferedImage getImage() {
        if (icon == null) {
            return null;
        }
        Image image = IconUtil.toImage(icon);
        return ImageUtil.toBufferedImage(image);
    }
}
