// Stand-in for the Markdown plug-in's preview providers: the one provider here shows the HTML in a Swing editor pane.
package org.intellij.plugins.markdown.ui.preview;

import javax.swing.JComponent;
import javax.swing.JEditorPane;

/**
 * One Swing provider, always available, whose panels show HTML in a read-only editor pane;
 * getProviders lists only it.
 */
public abstract class MarkdownHtmlPanelProvider {
    private static final MarkdownHtmlPanelProvider SWING = new MarkdownHtmlPanelProvider() {
        @Override
        public MarkdownHtmlPanel createHtmlPanel() {
            JEditorPane pane = new JEditorPane("text/html", "");
            pane.setEditable(false);
            return new MarkdownHtmlPanel() {
                @Override
                public JComponent getComponent() {
                    return pane;
                }

                @Override
                public void setHtml(String html, int initialScrollOffset) {
                    pane.setText(html);
                }
            };
        }

        @Override
        public AvailabilityInfo isAvailable() {
            return AvailabilityInfo.AVAILABLE;
        }

        @Override
        public ProviderInfo getProviderInfo() {
            return new ProviderInfo("Swing", getClass().getName());
        }
    };

    public abstract MarkdownHtmlPanel createHtmlPanel();

    public abstract AvailabilityInfo isAvailable();

    public abstract ProviderInfo getProviderInfo();

    public static MarkdownHtmlPanelProvider[] getProviders() {
        return new MarkdownHtmlPanelProvider[] {SWING};
    }

    public static MarkdownHtmlPanelProvider createFromInfo(ProviderInfo providerInfo) {
        // The info is ignored here, unlike the Markdown plug-in, which builds the provider from
        // the class name it carries.
        return SWING;
    }

    public enum AvailabilityInfo {
        AVAILABLE, UNAVAILABLE
    }

    /** The name and class of a provider, as the settings keep it. */
    public static final class ProviderInfo {
        private final String name;
        private final String className;

        public ProviderInfo(String name, String className) {
            this.name = name;
            this.className = className;
        }

        public String getName() {
            return name;
        }

        public String getClassName() {
            return className;
        }
    }
}
