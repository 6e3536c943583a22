/*
 * Stand-in for the IDE's ProgressWindow: the indicator of a task with a progress dialog. The host shows no
 * dialog, so it is a plain indicator (that hands its state on to the indicators added as delegates).
 */
package com.intellij.openapi.progress.util;

public class ProgressWindow extends AbstractProgressIndicatorExBase {
    public ProgressWindow() {
    }

    public ProgressWindow(boolean shouldShowCancel, com.intellij.openapi.project.Project project) {
    }

    public void setTitle(String title) {
        setText(title);
    }
}
