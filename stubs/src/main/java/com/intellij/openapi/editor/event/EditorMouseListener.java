/*
 * Stand-in for the IDE's editor mouse listener: told of clicks in an editor.
 */
package com.intellij.openapi.editor.event;

import java.util.EventListener;

public interface EditorMouseListener extends EventListener {
    default void mouseClicked(EditorMouseEvent event) {
    }
}
