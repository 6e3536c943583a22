/*
 * Stand-in for the host's editor scrolling (absent from intellij-core).
 */
package com.intellij.openapi.editor;

import org.jetbrains.annotations.NotNull;

public interface ScrollingModel {
    void scrollToCaret(@NotNull ScrollType scrollType);
}
