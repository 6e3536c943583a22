/*
 * Recognizes Gradle sync failures whose root-cause message contains "Connection timed out:" and
 * rewrites the sync notification to show that message with a help link. handleError unwraps the
 * error with getRootCause and passes the result to findErrorMessage. When a message matches, it
 * looks up the help URL by key, attaches it as an OpenUrlHyperlink quick fix and returns true.
 * When nothing matches it returns false and leaves the notification unchanged.
 */
package com.huawei.deveco.hos.errors;

import com.android.tools.idea.gradle.project.sync.errors.SyncErrorHandler;
import com.android.tools.idea.gradle.project.sync.hyperlink.OpenUrlHyperlink;
import com.android.tools.idea.gradle.project.sync.messages.GradleSyncMessages;
import com.android.tools.idea.project.hyperlink.NotificationHyperlink;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.intellij.openapi.externalSystem.model.ExternalSystemException;
import com.intellij.openapi.externalSystem.service.notification.NotificationData;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConnectTimeoutErrorHandler extends SyncErrorHandler {
    public boolean handleError(@NotNull ExternalSystemException error, @NotNull NotificationData notification, @NotNull Project project) {
        // A null argument makes $$$reportNull$$$0 throw IllegalArgumentException; indexes 0, 1 and
        // 2 name error, notification and project.
        if (error == null) {
            $$$reportNull$$$0(0);
        }
        else if (notification == null) {
            $$$reportNull$$$0(1);
        }
        else if (project == null) {
            $$$reportNull$$$0(2);
        }

        // Only the root cause's message is checked, so a timeout text that appears only on a
        // wrapping exception does not match.
        String text = findErrorMessage(getRootCause(error));
        if (text != null) {
            List<NotificationHyperlink> quickFixes = new ArrayList();
            // The link target is resolved by key on every matching call, not cached in the
            // handler.
            String pathPrefix = HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.gradle.timeout.help.url");
            OpenUrlHyperlink hyperlink = new OpenUrlHyperlink(pathPrefix, "Verify your network and proxy settings by following the steps provided at HarmonyOS developer website.");
            quickFixes.add(hyperlink);
            // The matched root-cause message, e.g. "Connection timed out: connect", becomes the
            // notification text exactly as it is.
            GradleSyncMessages.getInstance(project).updateNotification(notification, text, quickFixes);
            return true;
        } else {
            return false;
        }
    }

    @Nullable
    private String findErrorMessage(@NotNull Throwable rootCause) {
        if (rootCause == null) {
            $$$reportNull$$$0(3);
        }

        String text = rootCause.getMessage();
        // A null or empty message yields null, and the case-sensitive substring may appear
        // anywhere in the text.
        if (StringUtil.isNotEmpty(text) && text.contains("Connection timed out:")) {
            return text;
        }
        return null;
    }

    /**
     * Turns an index into a parameter name and a method name, formats them into the message and
     * always throws. Index 3 maps to rootCause in findErrorMessage, indexes 0 to 2 map to
     * handleError parameters, and any other index falls back to "error".
     */
    private static void $$$reportNull$$$0(int index) {
        Object[] args = new Object[3];
        String paramName;
        switch (index) {
            case 0:
                paramName = "error";
                break;
            case 1:
                paramName = "notification";
                break;
            case 2:
                paramName = "project";
                break;
            case 3:
                paramName = "rootCause";
                break;
            default:
                paramName = "error";
        }
        args[0] = paramName;
        args[1] = "com/huawei/deveco/hos/errors/ConnectTimeoutErrorHandler";
        switch (index) {
            case 3:
                args[2] = "findErrorMessage";
                break;
            default:
                args[2] = "handleError";
        }
        String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args);
        throw new IllegalArgumentException(message);
    }
}
