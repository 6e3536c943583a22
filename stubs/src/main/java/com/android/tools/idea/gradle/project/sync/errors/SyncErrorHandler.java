// Stand-in for the Android plug-in's handler of a Gradle sync's error (point com.android.gradle.sync.syncErrorHandler):
// the first handler that takes an error gives its message and links. No Gradle runs in the sync stand-in, so no sync
// fails with an error here.
package com.android.tools.idea.gradle.project.sync.errors;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.externalSystem.model.ExternalSystemException;
import com.intellij.openapi.externalSystem.service.notification.NotificationData;
import com.intellij.openapi.project.Project;

public abstract class SyncErrorHandler {
    public static final ExtensionPointName<SyncErrorHandler> EP_NAME =
        ExtensionPointName.create("com.android.gradle.sync.syncErrorHandler");

    public abstract boolean handleError(ExternalSystemException error, NotificationData notification, Project project);

    /** The innermost cause of an error. */
    protected static Throwable getRootCause(Throwable error) {
        Throwable root = error;
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        return root;
    }
}
