// Stand-in for the host's text field with a browse button: a text field and a button that opens the folder chooser
// (the file chooser stand-in) and puts the chosen path in the field.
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
        addActionListener(new BrowseFolderActionListener<>(title, description, this, project,
            title == null ? descriptor : descriptor.withTitle(title), TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT));
    }

    public void addBrowseFolderListener(String title, String description, Project project,
        FileChooserDescriptor descriptor, TextComponentAccessor<? super javax.swing.JTextField> accessor) {
        addBrowseFolderListener(title, description, project, descriptor);
    }

    /** The field for text that is no path (a class or method name): it completes no paths. */
    public static class NoPathCompletion extends TextFieldWithBrowseButton {
    }
}
