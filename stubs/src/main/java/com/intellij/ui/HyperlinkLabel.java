// Stand-in for the host's link label: a label whose text holds a link; doClick() sends an
// activated event to its listeners (as a click on it does), and a link with a URL opens it in the browser stand-in.
package com.intellij.ui;

import com.intellij.ide.BrowserUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HyperlinkLabel extends JLabel {
    private final List<HyperlinkListener> listeners = new ArrayList<>();

    private String hyperlinkTarget;

    public HyperlinkLabel() {
        this("");
    }

    public HyperlinkLabel(String text) {
        super(text);
        // a click on the link activates it
        addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent event) {
                doClick();
            }
        });
    }

    public void setHyperlinkText(String text) {
        setText(text);
    }

    public void setHyperlinkText(String beforeLinkText, String linkText, String afterLinkText) {
        setText(beforeLinkText + linkText + afterLinkText);
    }

    public void setTextWithHyperlink(String text) {
        setText(text.replace("<hyperlink>", "").replace("</hyperlink>", ""));
    }

    public void setHyperlinkTarget(String url) {
        if (hyperlinkTarget == null) {
            addHyperlinkListener(e -> BrowserUtil.browse(hyperlinkTarget));
        }
        hyperlinkTarget = url;
    }

    public void setHtmlText(String text) {
        setText(text);
    }

    public void setIcon(Icon icon) {
        super.setIcon(icon);
    }

    public void addHyperlinkListener(HyperlinkListener listener) {
        listeners.add(listener);
    }

    public void doClick() {
        HyperlinkEvent event = new HyperlinkEvent(this, HyperlinkEvent.EventType.ACTIVATED, null, hyperlinkTarget);
        new ArrayList<>(listeners).forEach(listener -> listener.hyperlinkUpdate(event));
    }
}
