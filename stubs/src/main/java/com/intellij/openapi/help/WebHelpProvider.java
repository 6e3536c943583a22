// Stand-in for the host's web help extension: maps a help topic to a page URL.
package com.intellij.openapi.help;

public abstract class WebHelpProvider {
    public abstract String getHelpPageUrl(String helpTopicId);
}
