// Stand-in for the host's HTML panel: a read-only HTML editor pane that passes link events to hyperlinkUpdate.
package com.intellij.util.ui;

import java.awt.Font;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public abstract class HtmlPanel extends JEditorPane implements HyperlinkListener {
    protected HtmlPanel() {
        super("text/html", "");
        setEditable(false);
        addHyperlinkListener(this);
    }

    protected abstract String getBody();

    protected Font getBodyFont() {
        return getFont();
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent event) {
    }

    /** Shows the body in the panel's HTML. */
    public void setBody(String body) {
        setText("<html><body>" + body + "</body></html>");
    }

    public void update() {
        setText("<html><body>" + getBody() + "</body></html>");
    }
}
