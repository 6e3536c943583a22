/*
 * Stand-in for the IDE's EmptyAction: an action that does nothing, put in place of one that is hidden; and the helper
 * that binds a registered action to a component's key strokes.
 */
package com.intellij.openapi.actionSystem;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class EmptyAction extends AnAction {
    @Override
    public void actionPerformed(AnActionEvent e) {
    }

    public static AnAction registerWithShortcutSet(String actionId, ShortcutSet shortcutSet, JComponent component) {
        AnAction action = ActionManager.getInstance().getAction(actionId);
        if (action == null) {
            return null;
        }
        for (KeyStroke keyStroke : shortcutSet.getKeyStrokes()) {
            component.getInputMap(JComponent.WHEN_FOCUSED).put(keyStroke, actionId);
        }
        component.getActionMap().put(actionId, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent event) {
                action.actionPerformed(AnActionEvent.createFromDataContext(actionId, null, DataContext.EMPTY_CONTEXT));
            }
        });
        return action;
    }
}
