// Stand-in for the host's balloon (a popup with a pointer to a point): the type the project reads from a picker popup.
package com.intellij.openapi.ui.popup;

public interface Balloon {
    /** Shows the balloon at the point, on that side of it. */
    default void show(com.intellij.ui.awt.RelativePoint target, Position position) {
    }

    /** The side of its point that a balloon is shown on. */
    enum Position {
        below, above, atLeft, atRight
    }
}
