// Stand-in for the host's link that runs an action: a flat button.
package com.intellij.ui.components;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;

import javax.swing.JButton;

public class AnActionLink extends JButton {
    public AnActionLink(String text, AnAction action) {
        super(text);
        setBorderPainted(false);
        setContentAreaFilled(false);
        addActionListener(event -> action.actionPerformed(
            AnActionEvent.createFromDataContext("link", null, DataContext.EMPTY_CONTEXT)));
    }
}
