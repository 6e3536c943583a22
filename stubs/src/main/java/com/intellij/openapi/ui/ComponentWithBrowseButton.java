// Stand-in for the host's ComponentWithBrowseButton: a component with a browse button beside it; the folder listener
// asks the file chooser (which answers from the start's input) and puts the chosen path in the component.
package com.intellij.openapi.ui;

import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Shows the component with a browse button east of it; the nested listener writes a chosen file's
 * path into the component.
 */
public class ComponentWithBrowseButton<Comp extends JComponent> extends JPanel {
    private final Comp component;
    private final JButton button = new JButton("...");

    public ComponentWithBrowseButton(Comp component, ActionListener browseActionListener) {
        super(new BorderLayout());
        this.component = component;
        add(component, BorderLayout.CENTER);
        add(button, BorderLayout.EAST);
        if (browseActionListener != null) {
            button.addActionListener(browseActionListener);
        }
    }

    public final Comp getChildComponent() {
        return component;
    }

    public void addActionListener(ActionListener listener) {
        button.addActionListener(listener);
    }

    public void removeActionListener(ActionListener listener) {
        button.removeActionListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        component.setEnabled(enabled);
        button.setEnabled(enabled);
    }

    /** The browse button's listener: the chosen file's path goes into the component. */
    public static class BrowseFolderActionListener<T extends JComponent> implements ActionListener {
        private final String title;
        private final ComponentWithBrowseButton<T> textField;
        private final Project project;
        private final FileChooserDescriptor descriptor;
        private final TextComponentAccessor<? super T> accessor;

        public BrowseFolderActionListener(String title, String description, ComponentWithBrowseButton<T> textField,
            Project project, FileChooserDescriptor fileChooserDescriptor, TextComponentAccessor<? super T> accessor) {
            this.title = title;
            this.textField = textField;
            this.project = project;
            this.descriptor = fileChooserDescriptor;
            this.accessor = accessor;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // Unlike the host's listener, this stub puts neither the title nor the description on
            // the chooser, and opens it at no file rather than at the component's current path.
            VirtualFile file = FileChooser.chooseFile(descriptor, project, null);
            if (file != null) {
                onFileChosen(file);
            }
        }

        /** Puts the chosen file's path into the component. */
        protected void onFileChosen(VirtualFile chosenFile) {
            accessor.setText(textField.getChildComponent(), chosenFile.getPath());
        }

        public String getTitle() {
            return title;
        }
    }
}
