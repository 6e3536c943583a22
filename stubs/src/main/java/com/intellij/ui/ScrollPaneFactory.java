// Stand-in for the host's scroll pane factory: plain Swing scroll panes.
package com.intellij.ui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

/**
 * Plain Swing scroll panes; the sides argument is ignored, where the IDE borders only those sides.
 */
public final class ScrollPaneFactory {
    private ScrollPaneFactory() {
    }

    public static JScrollPane createScrollPane() {
        return new JScrollPane();
    }

    public static JScrollPane createScrollPane(Component view) {
        return new JScrollPane(view);
    }

    public static JScrollPane createScrollPane(Component view, boolean withoutBorder) {
        JScrollPane pane = new JScrollPane(view);
        if (withoutBorder) {
            pane.setBorder(BorderFactory.createEmptyBorder());
        }
        return pane;
    }

    public static JScrollPane createScrollPane(Component view, int sides) {
        return new JScrollPane(view);
    }

    public static JScrollPane createScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
        return new JScrollPane(view, vsbPolicy, hsbPolicy);
    }
}
