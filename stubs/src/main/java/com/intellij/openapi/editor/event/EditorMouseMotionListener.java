/*
 * Stand-in for the IDE's editor mouse motion listener: told of pointer moves in an editor.
 */
package com.intellij.openapi.editor.event;

import java.util.EventListener;

public interface EditorMouseMotionListener extends EventListener {
    default void mouseMoved(EditorMouseEvent event) {
    }
}
