package com.huawei.deveco.res.palette;

import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;
import com.intellij.util.ui.EmptyIcon;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 *  icon colored and maybe with an outline border
 */
public class ColorIcon extends EmptyIcon {
    private final Color color;
    private final boolean hasBorder;
    private final int colorSize;

    /**
     * ColorIcon constructor
     *
     * @param size size
     * @param colorSize colorSize
     * @param color color
     * @param hasBorder hasBorder
     */
    public ColorIcon(int size, int colorSize, @NotNull Color color, boolean hasBorder) {
        // The icon's box is size by size; the filled square is colorSize and is centred inside it.
        super(create(size));
        this.color = color;
        this.colorSize = colorSize;
        this.hasBorder = hasBorder;
    }

    /**
     * ColorIcon constructor
     *
     * @param size size
     * @param color color
     * @param hasBorder hasBorder
     */
    public ColorIcon(int size, @NotNull Color color, boolean hasBorder) {
        this(size, size, color, hasBorder);
    }

    /**
     * ColorIcon copy constructor
     *
     * @param icon icon
     */
    protected ColorIcon(ColorIcon icon) {
        super(icon);
        color = icon.color;
        hasBorder = icon.hasBorder;
        colorSize = icon.colorSize;
    }

    /**
     * copy
     *
     * @return a copy of this icon
     */
    @NotNull
    @Override
    public ColorIcon copy() {
        return new ColorIcon(this);
    }

    /**
     * get color shown in icon
     *
     * @return icon Color
     */
    public Color getIconColor() {
        return color;
    }

    /**
     * paint icon
     *
     * @param c Component
     * @param g Graphics
     * @param left int left
     * @param top int top
     */
    @Override
    public void paintIcon(Component c, Graphics g, int left, int top) {
        final int width = getIconWidth();
        final int height = getIconHeight();

        g.setColor(getIconColor());
        final int size = getColorSize();
        // Centring example: a width of 16 and a square of 10 give x = left + 3.
        final int x = left + (width - size) / 2;
        final int y = top + (height - size) / 2;
        g.fillRect(x, y, size, size);

        if (hasBorder) {
            boolean isDarkMode = UIUtil.isUnderDarcula();
            if (isDarkMode) {
                // The outline contrasts with the theme, white under Darcula and black otherwise;
                // each JBColor uses the same shade for both variants.
                g.setColor(new JBColor(Gray._255, Gray._255));
            } else {
                g.setColor(new JBColor(Gray._0, Gray._0));
            }
            // drawRect spans size + 1 pixels, so the outline reaches one pixel past the fill on
            // the right and bottom.
            g.drawRect(x, y, size, size);
        }
    }

    private int getColorSize() {
        // Scaled to the UI scale and rounded up: 7 at 1.5x becomes 10.5 and then 11.
        return (int) Math.ceil(scaleVal(colorSize));
    }

    /**
     * equals
     *
     * @return whether both icons have the same color, color size and border
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // The superclass comparison covers the outer icon size; the fields below cover the rest.
        if (!super.equals(obj)) {
            return false;
        }
        ColorIcon colorIcon = (ColorIcon) obj;
        return hasBorder == colorIcon.hasBorder && colorSize == colorIcon.colorSize && Objects.equals(color,
            colorIcon.color);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), color, hasBorder, colorSize);
    }
}
