/*
 * Extends the standard save dialog. When OK is pressed while a file rather than a folder is
 * selected in the tree, it moves the selection and the path field to that file's parent folder. It
 * then refuses to close if the target file already exists, showing a warning with its name.
 * Otherwise it hands over to the normal OK handling.
 */
package com.huawei.deveco.certificate.component;

import com.huawei.deveco.certificate.common.CertificateBundle;
import com.intellij.openapi.fileChooser.FileSaverDescriptor;
import com.intellij.openapi.fileChooser.ex.FileSaverDialogImpl;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Component;
import java.io.File;

import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jetbrains.annotations.NotNull;

public class FileSaverDialogSelfImpl extends FileSaverDialogImpl {
    /**
     * Custom selection and path input
     */
    public FileSaverDialogSelfImpl(@NotNull FileSaverDescriptor descriptor, @NotNull Component parent) {
        super(descriptor, parent);
    }

    /**
     * Click the OK button
     */
    @Override
    protected void doOKAction() {
        VirtualFile selected = myFileSystemTree.getSelectedFile();
        // A selected file is turned into its folder so the target is built from the folder plus
        // the typed name, not the existing file.
        if (selected != null && !selected.isDirectory()) {
            String filePath = selected.getParent().getPath();
            myPathTextField.getField().setText(filePath);
            TreeSelectionModel treeModel = myFileSystemTree.getTree().getSelectionModel();
            treeModel.setSelectionPath(treeModel.getSelectionPath().getParentPath());
        }
        File file = getFile();
        if (file != null && file.exists()) {
            Messages.showWarningDialog(CertificateBundle.message("file.chooser.save.dialog.error.message", file.getName()), "");
            // Returning before super.doOKAction() keeps the dialog open so another name can be
            // chosen.
            return;
        }
        super.doOKAction();
    }
}
