// Stand-in for the host's MessagesEx: a message built first and shown on request (printed, as the message dialogs
// are here).
package com.intellij.openapi.ui.ex;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;

public final class MessagesEx {
    private MessagesEx() {
    }

    /** A message with its title, shown as an information message. */
    public static class MessageInfo {
        private final Project project;
        private final String message;
        private final String title;

        public MessageInfo(Project project, String message, String title) {
            this.project = project;
            this.message = message;
            this.title = title;
        }

        public void showNow() {
            Messages.showInfoMessage(project, message, title);
        }
    }
}
