/*
 * Stand-in for the host's ApplicationActivationListener: told on the application's message bus when an IDE frame
 * of the application gains or loses the focus of the desktop.
 */
package com.intellij.openapi.application;

import com.intellij.openapi.wm.IdeFrame;
import com.intellij.util.messages.Topic;

public interface ApplicationActivationListener {
    Topic<ApplicationActivationListener> TOPIC =
        new Topic<>("Application activation notifications", ApplicationActivationListener.class);

    default void applicationActivated(IdeFrame ideFrame) {
    }

    default void applicationDeactivated(IdeFrame ideFrame) {
    }
}
