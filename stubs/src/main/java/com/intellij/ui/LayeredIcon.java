// Stand-in for the host's LayeredIcon: icons painted one over the other, as large as the largest layer.
package com.intellij.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Layers paint at one origin, lowest index first; the IDE's LayeredIcon also offsets layers, which
 * this stub cannot.
 */
public class LayeredIcon implements Icon {
    private final Icon[] layers;

    public LayeredIcon(int layerCount) {
        layers = new Icon[layerCount];
    }

    public void setIcon(Icon icon, int layer) {
        layers[layer] = icon;
    }

    public Icon getIcon(int layer) {
        return layers[layer];
    }

    @Override
    public void paintIcon(Component component, Graphics graphics, int x, int y) {
        for (Icon layer : layers) {
            if (layer != null) {
                layer.paintIcon(component, graphics, x, y);
            }
        }
    }

    @Override
    public int getIconWidth() {
        int width = 0;
        for (Icon layer : layers) {
            width = layer == null ? width : Math.max(width, layer.getIconWidth());
        }
        return width;
    }

    @Override
    public int getIconHeight() {
        int height = 0;
        for (Icon layer : layers) {
            height = layer == null ? height : Math.max(height, layer.getIconHeight());
        }
        return height;
    }
}
