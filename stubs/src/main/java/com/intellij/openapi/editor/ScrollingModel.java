/*
 * Stand-in for the host's editor scrolling (absent from intellij-core).
 */
package com.intellij.openapi.editor;

import org.jetbrains.annotations.NotNull;

public interface ScrollingModel {
    void scrollToCaret(@NotNull ScrollType scrollType);

    /** Nothing scrolls here: the visible area stays at the top, and a request to scroll is accepted. */
    default java.awt.Rectangle getVisibleAreaOnScrollingFinished() {
        return new java.awt.Rectangle();
    }

    default void scroll(int horizontalOffset, int verticalOffset) {
    }

    default void scrollTo(@NotNull LogicalPosition position, @NotNull ScrollType scrollType) {
    }
}
