package com.huawei.profiler.view.common.utils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Layout and mouse helpers of the profiler's views.
 */
public final class UiUtils {
    private UiUtils() {
    }

    /**
     * Constraints that let a component fill all the room of a grid-bag layout.
     *
     * @return constraints
     */
    public static GridBagConstraints getFillLayout() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        return constraints;
    }

    /**
     * Whether an event is a click of the left button that ends on the component it began on.
     *
     * @param event mouse event
     * @return true for such a click
     */
    public static boolean isLegalLeftClick(MouseEvent event) {
        return SwingUtilities.isLeftMouseButton(event) && isOnComponent(event);
    }

    /**
     * Whether an event is a click of the right button that ends on the component it began on.
     *
     * @param event mouse event
     * @return true for such a click
     */
    public static boolean isLegalRightClick(MouseEvent event) {
        return SwingUtilities.isRightMouseButton(event) && isOnComponent(event);
    }

    private static boolean isOnComponent(MouseEvent event) {
        Component component = event.getComponent();
        return component == null || component.contains(event.getPoint());
    }
}
