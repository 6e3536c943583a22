/*
 * Stand-in for the IDE's EditorNotificationPanel: the banner above an editor, with a text and action links; the
 * links run their action when clicked.
 */
package com.intellij.ui;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;

public class EditorNotificationPanel extends JPanel {
    private final JLabel label = new JLabel();
    private final JPanel links = new JPanel(new FlowLayout(FlowLayout.LEFT));

    public EditorNotificationPanel() {
        super(new FlowLayout(FlowLayout.LEFT));
        add(label);
        add(links);
    }

    public EditorNotificationPanel(com.intellij.openapi.fileEditor.FileEditor fileEditor) {
        this();
    }

    public EditorNotificationPanel(Color background) {
        this();
        setBackground(background);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public String getText() {
        return label.getText();
    }

    /**
     * showInIntentionMenu is ignored; in the IDE it also lists the action among the editor's
     * intention actions.
     */
    public HyperlinkLabel createActionLabel(String text, Runnable action, boolean showInIntentionMenu) {
        return createActionLabel(text, action);
    }

    public HyperlinkLabel createActionLabel(String text, Runnable action) {
        HyperlinkLabel link = new HyperlinkLabel(text);
        link.addHyperlinkListener(event -> {
            if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                action.run();
            }
        });
        links.add(link);
        return link;
    }
}
