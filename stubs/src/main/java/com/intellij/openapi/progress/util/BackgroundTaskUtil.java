// Stand-in for the host's background task helpers: publishing on the application's message bus.
package com.intellij.openapi.progress.util;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.util.messages.Topic;

public final class BackgroundTaskUtil {
    private BackgroundTaskUtil() {
    }

    /** The application's publisher of a topic, or null while no application is up. */
    public static <L> L syncPublisher(Topic<L> topic) {
        Application application = ApplicationManager.getApplication();
        return application == null || application.isDisposed() ? null : application.getMessageBus().syncPublisher(topic);
    }
}
