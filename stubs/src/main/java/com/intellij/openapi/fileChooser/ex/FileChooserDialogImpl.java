// Stand-in for the host's file chooser dialog. No one picks here: choosing answers as the host's FileChooser stand-in
// does (the files of the system property file.chooser.choice the descriptor accepts; none: cancelled). Its center
// panel is a plain panel holding the (empty) file tree and the path field.
package com.intellij.openapi.fileChooser.ex;

import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;

public class FileChooserDialogImpl extends DialogWrapper {
    protected final FileChooserDescriptor myChooserDescriptor;

    public FileChooserDialogImpl(FileChooserDescriptor descriptor, Project project) {
        super(project, true);
        myChooserDescriptor = descriptor;
    }

    public VirtualFile[] choose(VirtualFile toSelect, Project project) {
        return FileChooser.chooseFiles(myChooserDescriptor, project, toSelect);
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JTree(new Object[0]), BorderLayout.CENTER);
        panel.add(new JTextField(), BorderLayout.SOUTH);
        return panel;
    }
}
