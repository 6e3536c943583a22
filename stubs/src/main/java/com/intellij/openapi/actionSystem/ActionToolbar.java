/*
 * Stand-in for the IDE's ActionToolbar: a bar of buttons, one for each action of a group; a button runs its action
 * through the action manager.
 */
package com.intellij.openapi.actionSystem;

import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ActionToolbar {
    private final JPanel component = new JPanel();
    private JComponent targetComponent;

    ActionToolbar(String place, ActionGroup group, boolean horizontal) {
        if (horizontal) {
            component.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        } else {
            component.setLayout(new BoxLayout(component, BoxLayout.Y_AXIS));
        }
        for (AnAction action : group.getChildren(null)) {
            if (action instanceof Separator) {
                continue;
            }
            Presentation presentation = action.getTemplatePresentation();
            JButton button = new JButton(presentation.getIcon());
            button.setToolTipText(presentation.getText());
            button.addActionListener(event ->
                ActionManager.getInstance().tryToExecute(action, null, targetComponent, place, true));
            component.add(button);
        }
    }

    /** Lays the buttons out in a row (SwingConstants.HORIZONTAL) or a column. */
    public void setOrientation(int orientation) {
        component.setLayout(orientation == javax.swing.SwingConstants.HORIZONTAL
            ? new FlowLayout(FlowLayout.LEFT, 0, 0) : new BoxLayout(component, BoxLayout.Y_AXIS));
        component.revalidate();
    }

    /** The buttons are made with the toolbar; there is no later update to hurry. */
    public void updateActionsImmediately() {
    }

    public JComponent getComponent() {
        return component;
    }

    public void setTargetComponent(JComponent targetComponent) {
        this.targetComponent = targetComponent;
    }
}
