// Stand-in for the Android plug-in's link in a sync message: its text, and what clicking it does.
package com.android.tools.idea.project.hyperlink;

import com.intellij.openapi.project.Project;

public abstract class NotificationHyperlink {
    private final String url;
    private final String text;

    protected NotificationHyperlink(String url, String text) {
        this.url = url;
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public String getText() {
        return text;
    }

    protected abstract void execute(Project project);
}
