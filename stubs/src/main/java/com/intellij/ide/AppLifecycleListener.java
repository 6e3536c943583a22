/*
 * Stand-in for the IDE's AppLifecycleListener: told when the application's frame is created and at other points of
 * its life. The start fires appFrameCreated on the application's message bus.
 */
package com.intellij.ide;

import com.intellij.util.messages.Topic;

import java.util.List;

public interface AppLifecycleListener {
    Topic<AppLifecycleListener> TOPIC = new Topic<>(AppLifecycleListener.class, Topic.BroadcastDirection.TO_DIRECT_CHILDREN);

    default void appFrameCreated(List<String> commandLineArgs) {
    }

    default void appStarted() {
    }

    default void welcomeScreenDisplayed() {
    }

    default void appClosing() {
    }

    default void appWillBeClosed(boolean isRestart) {
    }
}
