/*
 * Small helpers for keystore and CSR forms: resolving a parent directory, letting the user pick a
 * file into a text field, and lenient integer parsing. The chooser starts from the typed path,
 * then from a path saved in project properties, then from the user's home directory.
 */
package com.huawei.deveco.certificate.util;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.Optional;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class KeyCSRFileUtil {
    private static final Logger LOGGER = Logger.getInstance(KeyCSRFileUtil.class);
    public static Optional<String> getParentPath(String path) {
        if (StringUtil.isEmpty(path)) {
            return Optional.empty();
        } else {
            File file = new File(path);
            // Only existing files count; an existing path with no parent component also yields an
            // empty result through ofNullable.
            if (file.exists()) {
                return Optional.ofNullable(file.getParent());
            } else {
                return Optional.empty();
            }
        }
    }

    public static void excuteChooseExisting(JTextField keyStorePathInput, Project project, JPanel rootPanel) {
        String keyStorePath = keyStorePathInput.getText().trim();
        VirtualFile keyStoreVirtualFile;
        File keyStoreFile = new File(keyStorePath);
        if (keyStoreFile.exists()) {
            keyStoreVirtualFile = LocalFileSystem.getInstance().findFileByIoFile(keyStoreFile);
        } else {
            // This fallback is reached when the typed path does not exist. A missing property or a
            // saved path that no longer exists both lead to the user home directory.
            String lastKeystorePath = PropertiesComponent.getInstance(project).getValue("last_keystore_path");
            if (lastKeystorePath == null) {
                keyStoreVirtualFile = VfsUtil.getUserHomeDir();
            } else {
                File lastKeyStoreFile = new File(lastKeystorePath);
                if (lastKeyStoreFile.exists()) {
                    keyStoreVirtualFile = LocalFileSystem.getInstance().findFileByIoFile(lastKeyStoreFile);
                } else {
                    keyStoreVirtualFile = VfsUtil.getUserHomeDir();
                }
            }
        }
        FileChooserDescriptor descriptor = FileChooserDescriptorFactory.createSingleFileNoJarsDescriptor();
        VirtualFile file = FileChooser.chooseFile(descriptor, rootPanel, null, keyStoreVirtualFile);
        // A cancelled dialog returns null and leaves the field untouched; otherwise the chosen
        // path is written back with platform separators, such as backslashes on Windows.
        if (file != null) {
            keyStorePathInput.setText(FileUtil.toSystemDependentName(file.getPath()));
        }
    }
    public static Integer convertStringToInteger(String input) {
        Integer result = 0;
        try {
            // Any unparsable input, including null, surrounding spaces or out-of-range values,
            // falls back to 0; for example "12a" and " 5" both return 0, while "-3" returns -3.
            result = Integer.parseInt(input);
        } catch (NumberFormatException e) {
            LOGGER.info("Number format error");
        }
        return result;
    }
}
