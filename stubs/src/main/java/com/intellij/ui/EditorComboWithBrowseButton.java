// Stand-in for the host's EditorComboWithBrowseButton: an editable combo box of recent texts with a browse button
// (the chooser is not opened here).
package com.intellij.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextComponentAccessor;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * The project and recents key go unused, so the list starts empty, where the IDE's loads the
 * recent entries kept under that key.
 */
public class EditorComboWithBrowseButton extends JPanel {
    private final JComboBox<String> comboBox = new JComboBox<>();

    private final JButton button = new JButton("...");

    public EditorComboWithBrowseButton(ActionListener browseActionListener, String text, Project project,
                                       String recentsKey) {
        super(new BorderLayout());
        comboBox.setEditable(true);
        comboBox.setSelectedItem(text);
        add(comboBox, BorderLayout.CENTER);
        add(button, BorderLayout.EAST);
        if (browseActionListener != null) {
            button.addActionListener(browseActionListener);
        }
    }

    public JComboBox<String> getChildComponent() {
        return comboBox;
    }

    public String getText() {
        Object item = comboBox.getEditor().getItem();
        return item == null ? "" : item.toString();
    }

    public void setText(String text) {
        comboBox.setSelectedItem(text);
    }

    public void addBrowseFolderListener(String title, String description, Project project,
        FileChooserDescriptor descriptor, TextComponentAccessor<? super JComboBox> accessor) {
        button.addActionListener(event -> System.out.println("folder chooser: " + title + " (not opened)"));
    }
}
