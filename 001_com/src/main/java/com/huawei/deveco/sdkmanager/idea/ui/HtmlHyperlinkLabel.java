/*
 * Swing panel that shows an optional icon at the leading edge and an HTML body, and runs a
 * registered Runnable when a link is clicked. Callers register actions with addHyperlinkAction,
 * keyed by the exact href text, and set content with setText. The inner ContentPanel renders the
 * HTML with the label font and theme link color and, on each activated link, looks the href up in
 * the outer label's map. For example, setText("Open <a href='cfg'>settings</a>") plus
 * addHyperlinkAction("cfg", r) runs r when "settings" is clicked.
 */
package com.huawei.deveco.sdkmanager.idea.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.text.HtmlBuilder;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ui.HtmlPanel;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Panel showing an icon and HTML text whose hyperlinks run registered actions
 */
public class HtmlHyperlinkLabel extends JPanel implements Disposable {
    private static final long serialVersionUID = -9200550328180364311L;
    /**
     * Keys must match the href attribute text exactly, since lookup uses
     * HyperlinkEvent.getDescription rather than a parsed URL.
     */
    private final Map<String, Runnable> linkActionMap = new ConcurrentHashMap<>();
    private final ContentPanel contentPanel;
    private final JLabel iconLabel;

    public HtmlHyperlinkLabel() {
        contentPanel = new ContentPanel(this);
        iconLabel = new JLabel();
        setLayout(new BorderLayout());
        add(contentPanel, BorderLayout.CENTER);
        // BEFORE_LINE_BEGINS follows component orientation, so the icon sits left of the text in
        // left-to-right layouts and right of it otherwise.
        add(iconLabel, BorderLayout.BEFORE_LINE_BEGINS);
    }

    public void setText(String text) {
        contentPanel.setBody(text);
    }

    public void setIcon(Icon icon) {
        iconLabel.setIcon(icon);
    }

    public void setPanelForeground(Color color) {
        if (null != contentPanel) {
            contentPanel.setPanelForeground(color);
        }
    }

    public void addHyperlinkAction(String url, Runnable action) {
        linkActionMap.put(url, action);
    }

    @Override
    public void dispose() {
        // After this, clicking a link finds no action and does nothing.
        linkActionMap.clear();
    }

    private static class ContentPanel extends HtmlPanel {
        private static final long serialVersionUID = -1848594117618127536L;
        private final Font font;
        private Color foreground;
        private final HtmlHyperlinkLabel hyperlinkLabel;

        public ContentPanel(HtmlHyperlinkLabel label) {
            font = UIUtil.getLabelFont();
            hyperlinkLabel = label;
        }

        @NotNull
        @Nls
        @Override
        protected String getBody() {
            return "";
        }

        @NotNull
        protected Font getBodyFont() {
            return this.font;
        }

        @Override
        public void hyperlinkUpdate(HyperlinkEvent e) {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                // getDescription returns the raw href string even when it is not a valid URL,
                // which is what lets plain keys like "cfg" work.
                Runnable action = hyperlinkLabel.linkActionMap.get(e.getDescription());

                if (action != null) {
                    action.run();
                }
            }
        }

        public void setPanelForeground(Color fg) {
            // Only stored here; the new color is applied at the next setBody, not to text already
            // shown.
            foreground = fg;
        }

        public void setBody(@Nls @NotNull String text) {
            // Empty text clears the panel instead of rendering an empty HTML document.
            if (StringUtil.isEmpty(text)) {
                setText("");
                return;
            }

            Color fgColor = foreground != null ? foreground : UIUtil.getLabelForeground();
            // Builds a CSS rule carrying the label font, the body text color and the theme's
            // enabled link color, placed in the head so links match the current theme.
            String cssFontDeclaration = UIUtil.getCssFontDeclaration(getBodyFont(), fgColor, JBUI.CurrentTheme.Link.Foreground.ENABLED, null);
            // The text is inserted raw, so callers' markup such as anchor tags is rendered as
            // HTML, not escaped.
            setText(new HtmlBuilder()
                    .append(HtmlChunk.raw(cssFontDeclaration).wrapWith("head"))
                    .append(HtmlChunk.raw(text).wrapWith(HtmlChunk.body()))
                    .wrapWith(HtmlChunk.html()).toString());
        }
    }
}
