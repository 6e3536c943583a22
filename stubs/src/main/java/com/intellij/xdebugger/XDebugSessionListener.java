// Stand-in for the host's debugger API: hears a debug session pause, resume, stop and change its frame.
package com.intellij.xdebugger;

import java.util.EventListener;

public interface XDebugSessionListener extends EventListener {
    default void sessionPaused() {
    }

    default void sessionResumed() {
    }

    default void sessionStopped() {
    }

    default void stackFrameChanged() {
    }

    default void beforeSessionResume() {
    }

    default void settingsChanged() {
    }
}
