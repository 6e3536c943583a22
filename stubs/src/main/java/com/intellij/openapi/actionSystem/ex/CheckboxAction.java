/*
 * Stand-in for the IDE's CheckboxAction: a toggle action shown as a check box; ticking it sets the action's state.
 */
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ToggleAction;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public abstract class CheckboxAction extends ToggleAction {
    protected CheckboxAction(String text) {
        super(text);
    }

    public JComponent createCustomComponent(Presentation presentation, String place) {
        JCheckBox checkBox = new JCheckBox(presentation.getText());
        checkBox.addActionListener(event -> setSelected(
            AnActionEvent.createFromAnAction(this, null, place, DataContext.EMPTY_CONTEXT), checkBox.isSelected()));
        return checkBox;
    }
}
