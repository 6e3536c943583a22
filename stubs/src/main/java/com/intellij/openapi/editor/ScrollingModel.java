/*
 * Stand-in for the host's editor scrolling (absent from intellij-core).
 */
package com.intellij.openapi.editor;

import org.jetbrains.annotations.NotNull;

public interface ScrollingModel {
    void scrollToCaret(@NotNull ScrollType scrollType);

    /** Nothing scrolls here: the request is accepted. */
    default void scrollTo(@NotNull LogicalPosition position, @NotNull ScrollType scrollType) {
    }
}
