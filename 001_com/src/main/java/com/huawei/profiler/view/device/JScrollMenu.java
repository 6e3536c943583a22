/*
 * Shows at most 20 items of the sub-menu at once: the mouse wheel moves a window over the items,
 * and each call of getPopupMenu clamps that window, hides the items outside it and sizes the popup
 * to fit.
 */
package com.huawei.profiler.view.device;

import javax.swing.JMenu;

/**
 * A sub-menu whose long list of items scrolls rather than leaving the screen.
 */
public class JScrollMenu extends JMenu {
    private static final int MAX_VISIBLE_ITEMS = 20;

    private int firstVisible;

    public JScrollMenu(String text) {
        super(text);
        getPopupMenu().setLayout(new javax.swing.BoxLayout(getPopupMenu(), javax.swing.BoxLayout.Y_AXIS));
        getPopupMenu().addMouseWheelListener(e -> {
            firstVisible += e.getWheelRotation();
            // Fetching the popup through the override clamps the new start at once, so with 25
            // items a start of 6 falls back to 5.
            javax.swing.JPopupMenu popup = getPopupMenu();
            popup.revalidate();
            popup.repaint();
        });
    }

    @Override
    public javax.swing.JPopupMenu getPopupMenu() {
        javax.swing.JPopupMenu popup = super.getPopupMenu();
        int rows = Math.min(popup.getComponentCount(), MAX_VISIBLE_ITEMS);
        firstVisible = Math.max(0, Math.min(firstVisible, popup.getComponentCount() - MAX_VISIBLE_ITEMS));
        if (popup.getComponentCount() > MAX_VISIBLE_ITEMS) {
            for (int i = 0; i < popup.getComponentCount(); i++) {
                popup.getComponent(i).setVisible(i >= firstVisible && i < firstVisible + MAX_VISIBLE_ITEMS);
            }
        }
        if (rows > 0 && popup.getComponentCount() > MAX_VISIBLE_ITEMS) {
            // The height assumes every item is as tall as the first one.
            popup.setPreferredSize(new java.awt.Dimension(popup.getComponent(0).getPreferredSize().width + 20,
                    rows * popup.getComponent(0).getPreferredSize().height));
        }
        return popup;
    }
}
