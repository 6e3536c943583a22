// Stand-in for the Markdown plug-in's preview panel: shows HTML.
package org.intellij.plugins.markdown.ui.preview;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;

public interface MarkdownHtmlPanel extends Disposable {
    JComponent getComponent();

    void setHtml(String html, int initialScrollOffset);

    @Override
    default void dispose() {
    }
}
