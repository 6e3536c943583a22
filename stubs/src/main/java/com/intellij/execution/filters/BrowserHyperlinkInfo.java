// Stand-in for the host's BrowserHyperlinkInfo: a console link to a web address (no browser opens; it is printed).
package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;

public class BrowserHyperlinkInfo implements HyperlinkInfo {
    private final String url;

    public BrowserHyperlinkInfo(String url) {
        this.url = url;
    }

    @Override
    public void navigate(Project project) {
        System.out.println("browse: " + url);
    }
}
