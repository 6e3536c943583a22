// Stand-in for the Android plug-in's sync-message link that opens a web page.
package com.android.tools.idea.gradle.project.sync.hyperlink;

import com.android.tools.idea.project.hyperlink.NotificationHyperlink;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.project.Project;

public class OpenUrlHyperlink extends NotificationHyperlink {
    public OpenUrlHyperlink(String url, String text) {
        super(url, text);
    }

    @Override
    protected void execute(Project project) {
        BrowserUtil.browse(getUrl());
    }
}
