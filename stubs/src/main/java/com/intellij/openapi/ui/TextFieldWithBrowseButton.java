// Stand-in for the host's text field with a browse button: a text field and a button that would open a folder chooser
// (none opens here; the path is typed or set).
package com.intellij.openapi.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;

import javax.swing.JTextField;

public class TextFieldWithBrowseButton extends ComponentWithBrowseButton<JTextField> {
    private final JTextField textField;

    public TextFieldWithBrowseButton() {
        super(new JTextField(), null);
        textField = getChildComponent();
    }

    public JTextField getTextField() {
        return textField;
    }

    public String getText() {
        return textField.getText();
    }

    public void setText(String text) {
        textField.setText(text);
    }

    public void setEditable(boolean editable) {
        textField.setEditable(editable);
    }

    public void addBrowseFolderListener(String title, String description, Project project,
        FileChooserDescriptor descriptor) {
        addActionListener(event -> System.out.println("folder chooser: " + title + " (not opened)"));
    }

    public void addBrowseFolderListener(String title, String description, Project project,
        FileChooserDescriptor descriptor, TextComponentAccessor<? super javax.swing.JTextField> accessor) {
        addBrowseFolderListener(title, description, project, descriptor);
    }
}
