// Stand-in for the host's save-file dialog. No one types here: the file to save to is set by the system property
// file.saver.choice (as the factory's dialog); with it, the path is put in the dialog's fields and its OK runs, so a
// subclass's checks apply; without it, the dialog is cancelled (null).
package com.intellij.openapi.fileChooser.ex;

import com.intellij.openapi.fileChooser.FileSaverDescriptor;
import com.intellij.openapi.fileChooser.FileSaverDialog;
import com.intellij.openapi.fileChooser.FileSystemTree;
import com.intellij.openapi.fileChooser.FileTextField;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileWrapper;

import java.awt.Component;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JTree;

public class FileSaverDialogImpl extends DialogWrapper implements FileSaverDialog {
    protected final FileSaverDescriptor myDescriptor;

    protected final FileSystemTree myFileSystemTree = new FileSystemTree() {
        private final JTree tree = new JTree(new Object[0]);

        @Override
        public VirtualFile getSelectedFile() {
            return null;
        }

        @Override
        public JTree getTree() {
            return tree;
        }
    };

    protected final FileTextField myPathTextField = new FileTextField() {
        private final JTextField field = new JTextField();

        @Override
        public JTextField getField() {
            return field;
        }
    };

    protected final JTextField myFileName = new JTextField();

    public FileSaverDialogImpl(FileSaverDescriptor descriptor, Component parent) {
        super(parent, true);
        myDescriptor = descriptor;
        setTitle(descriptor.getTitle());
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        return myFileName;
    }

    /** The folder of the path field and the typed name; null without a name. */
    protected File getFile() {
        String name = myFileName.getText().trim();
        if (name.isEmpty()) {
            return null;
        }
        File file = new File(name);
        return file.isAbsolute() ? file : new File(myPathTextField.getField().getText(), name);
    }

    @Override
    public VirtualFileWrapper save(VirtualFile baseDir, String filename) {
        return save(baseDir == null ? null : baseDir.toNioPath(), filename);
    }

    @Override
    public VirtualFileWrapper save(Path baseDir, String filename) {
        myPathTextField.getField().setText(baseDir == null ? "" : baseDir.toString());
        myFileName.setText(filename == null ? "" : filename);
        String choice = System.getProperty("file.saver.choice");
        System.out.println("save dialog " + getTitle() + ": " + (choice == null ? "cancelled" : choice));
        if (choice == null) {
            return null;
        }
        File chosen = new File(choice);
        myPathTextField.getField().setText(chosen.getParent() == null ? "" : chosen.getParent());
        myFileName.setText(chosen.getName());
        doOKAction();
        File file = getFile();
        return isOK() && file != null ? new VirtualFileWrapper(file) : null;
    }
}
