package com.huawei.deveco.certificate.component;

import com.intellij.openapi.fileChooser.FileSaverDescriptor;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileWrapper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;

/**
 * Browse button of a path field that names a file to create: opens a save dialog (one that refuses an existing file)
 * in the folder given by getDefaultLocation, and puts the chosen path, with the extension, in the field.
 */
public abstract class SaveFileListener implements ActionListener {
    private final JPanel contentPanel;

    private final TextFieldWithBrowseButton textField;

    private final String dialogTitle;

    private final String extension;

    protected SaveFileListener(JPanel contentPanel, TextFieldWithBrowseButton textField, String dialogTitle,
        String extension) {
        this.contentPanel = contentPanel;
        this.textField = textField;
        this.dialogTitle = dialogTitle;
        this.extension = extension;
    }

    /**
     * The folder the dialog opens in.
     *
     * @return a folder path, or an empty text for none
     */
    protected abstract String getDefaultLocation();

    @Override
    public void actionPerformed(ActionEvent event) {
        String location = getDefaultLocation();
        VirtualFile baseDir = null;
        if (location != null && !location.isEmpty()) {
            File folder = new File(location);
            baseDir = LocalFileSystem.getInstance().findFileByIoFile(folder.isDirectory() ? folder : folder.getParentFile());
        }
        FileSaverDescriptor descriptor = new FileSaverDescriptor(dialogTitle, "", extension);
        VirtualFileWrapper chosen = new FileSaverDialogSelfImpl(descriptor, contentPanel).save(baseDir, "");
        if (chosen == null) {
            return;
        }
        String path = FileUtil.toSystemDependentName(chosen.getFile().getPath());
        if (!path.endsWith("." + extension)) {
            path = path + "." + extension;
        }
        textField.setText(path);
    }
}
