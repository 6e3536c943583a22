// Stand-in for the host's popup.
package com.intellij.openapi.ui.popup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

public interface JBPopup {
    void show(Component owner);

    default void show(com.intellij.ui.awt.RelativePoint point) {
        // The point's offset is dropped here; the IDE shows the popup at that exact point.
        show(point.getComponent());
    }

    boolean isVisible();

    void pack(boolean width, boolean height);

    void addListener(JBPopupListener listener);

    Dimension getSize();

    void setLocation(Point location);

    void cancel();

    default void showUnderneathOf(Component owner) {
        show(owner);
    }

    default void setMinimumSize(Dimension size) {
    }

    default void showCenteredInCurrentWindow(com.intellij.openapi.project.Project project) {
        showInFocusCenter();
    }

    default void showInCenterOf(Component component) {
        show(component);
    }

    default void showInFocusCenter() {
        show((Component) null);
    }

    /** Whether the popup may close now; nothing vetoes it here. */
    default boolean canClose() {
        return true;
    }
}
