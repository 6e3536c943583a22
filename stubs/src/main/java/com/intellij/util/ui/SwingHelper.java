// Stand-in for the host's Swing helpers: an HTML viewer and scrolling it to an anchor.
package com.intellij.util.ui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JEditorPane;
import javax.swing.text.html.HTMLEditorKit;

public final class SwingHelper {
    private SwingHelper() {
    }

    /**
     * lineWrap is ignored here, while the platform's viewer uses it to choose whether lines wrap.
     */
    public static JEditorPane createHtmlViewer(boolean lineWrap, Font font, Color background, Color foreground) {
        JEditorPane viewer = new JEditorPane();
        viewer.setEditorKit(new HTMLEditorKit());
        viewer.setContentType("text/html");
        viewer.setEditable(false);
        if (font != null) {
            viewer.setFont(font);
        }
        if (background != null) {
            viewer.setBackground(background);
        }
        if (foreground != null) {
            viewer.setForeground(foreground);
        }
        return viewer;
    }

    public static void scrollToReference(JEditorPane view, String reference) {
        if (reference != null) {
            view.scrollToReference(reference.startsWith("#") ? reference.substring(1) : reference);
        }
    }
}
