/*
 * Stand-in for the IDE's ToolWindowManagerListener: told when tool windows are registered, shown or change state.
 */
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.util.messages.Topic;

public interface ToolWindowManagerListener {
    Topic<ToolWindowManagerListener> TOPIC = new Topic<>("tool window events", ToolWindowManagerListener.class);

    default void stateChanged(ToolWindowManager toolWindowManager) {
    }
}
