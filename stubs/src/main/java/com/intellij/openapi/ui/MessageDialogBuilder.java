// Stand-in for the host's message dialog builder: the question is printed and the default answer, yes, is returned.
package com.intellij.openapi.ui;

import java.awt.Component;

import javax.swing.Icon;

public final class MessageDialogBuilder {
    private MessageDialogBuilder() {
    }

    public static YesNo yesNo(String title, String message) {
        return new YesNo(title, message);
    }

    /** An OK/Cancel question; its answer is the default, OK. */
    public static YesNo okCancel(String title, String message) {
        return new YesNo(title, message);
    }

    public static final class YesNo {
        private final String title;
        private final String message;

        private YesNo(String title, String message) {
            this.title = title;
            this.message = message;
        }

        public YesNo icon(Icon icon) {
            return this;
        }

        public YesNo asWarning() {
            return this;
        }

        public boolean ask(com.intellij.openapi.project.Project project) {
            return guessWindowAndAsk();
        }

        public boolean ask(Component parent) {
            return guessWindowAndAsk();
        }

        public boolean guessWindowAndAsk() {
            System.out.println("question " + title + ": " + message + " -> Yes");
            return true;
        }
    }
}
