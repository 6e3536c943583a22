// Stand-in for the host's text field with a browse button: a text field and a button that would open a folder chooser
// (none opens here; the path is typed or set).
package com.intellij.openapi.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TextFieldWithBrowseButton extends JPanel {
    private final JTextField textField = new JTextField();
    private final JButton button = new JButton("...");

    public TextFieldWithBrowseButton() {
        super(new BorderLayout());
        add(textField, BorderLayout.CENTER);
        add(button, BorderLayout.EAST);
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

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textField.setEnabled(enabled);
        button.setEnabled(enabled);
    }

    public void addActionListener(java.awt.event.ActionListener listener) {
        button.addActionListener(listener);
    }

    public void addBrowseFolderListener(String title, String description, Project project,
        FileChooserDescriptor descriptor) {
        button.addActionListener(event -> System.out.println("folder chooser: " + title + " (not opened)"));
    }

    public void addBrowseFolderListener(String title, String description, Project project,
        FileChooserDescriptor descriptor, TextComponentAccessor<? super javax.swing.JTextField> accessor) {
        addBrowseFolderListener(title, description, project, descriptor);
    }
}
