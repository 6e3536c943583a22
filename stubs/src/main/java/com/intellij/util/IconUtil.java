// Stand-in for the host's IconUtil: scales an icon; the add and remove icons.
package com.intellij.util;

import com.intellij.openapi.util.IconLoader;

import java.awt.Component;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class IconUtil {
    private IconUtil() {
    }

    /**
     * The ancestor is ignored in this stub, unlike the IDE, which takes its screen scale from it.
     */
    public static Icon scale(Icon icon, Component ancestor, float scale) {
        int width = Math.max(1, Math.round(icon.getIconWidth() * scale));
        int height = Math.max(1, Math.round(icon.getIconHeight() * scale));
        return new ImageIcon(IconLoader.toImage(icon).getScaledInstance(width, height, Image.SCALE_SMOOTH));
    }

    public static Image toImage(Icon icon) {
        return IconLoader.toImage(icon);
    }

    public static Icon getAddIcon() {
        return com.intellij.icons.AllIcons.General.Add;
    }

    public static Icon getRemoveIcon() {
        return com.intellij.icons.AllIcons.General.Remove;
    }
}
