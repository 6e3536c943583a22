// Stand-in for the Markdown plug-in's settings: the preview uses the one provider there is.
package org.intellij.plugins.markdown.settings;

import org.intellij.plugins.markdown.ui.preview.MarkdownHtmlPanelProvider;

public class MarkdownApplicationSettings {
    private static final MarkdownApplicationSettings INSTANCE = new MarkdownApplicationSettings();

    public static MarkdownApplicationSettings getInstance() {
        return INSTANCE;
    }

    public MarkdownPreviewSettings getMarkdownPreviewSettings() {
        return new MarkdownPreviewSettings();
    }

    /** The preview settings: which provider shows the preview. */
    public static class MarkdownPreviewSettings {
        public MarkdownHtmlPanelProvider.ProviderInfo getHtmlPanelProviderInfo() {
            return MarkdownHtmlPanelProvider.getProviders()[0].getProviderInfo();
        }
    }
}
