// Stand-in for the host's BrowseModuleValueActionListener: the browse button of a text field that shows a chooser
// and puts its answer in the field.
package com.intellij.execution.configuration;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComponentWithBrowseButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JTextField;

public abstract class BrowseModuleValueActionListener<T extends JComponent> implements ActionListener {
    private final Project project;

    private ComponentWithBrowseButton<?> field;

    protected BrowseModuleValueActionListener(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }

    public JComponent getField() {
        return field;
    }

    public void setField(ComponentWithBrowseButton<?> field) {
        this.field = field;
        field.addActionListener(this);
    }

    /** The text of the field (a text field or an editor text field). */
    public String getText() {
        Object child = field == null ? null : field.getChildComponent();
        return child instanceof JTextField ? ((JTextField) child).getText()
            : child instanceof com.intellij.ui.EditorTextField ? ((com.intellij.ui.EditorTextField) child).getText() : "";
    }

    protected abstract String showDialog();

    @Override
    public void actionPerformed(ActionEvent event) {
        String text = showDialog();
        if (text != null && field != null && field.getChildComponent() instanceof JTextField) {
            ((JTextField) field.getChildComponent()).setText(text);
        } else if (text != null && field != null && field.getChildComponent() instanceof com.intellij.ui.EditorTextField) {
            ((com.intellij.ui.EditorTextField) field.getChildComponent()).setText(text);
        }
    }
}
