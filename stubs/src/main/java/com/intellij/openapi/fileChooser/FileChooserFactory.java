// Stand-in for the host's FileChooserFactory. Its save dialog asks no one: the file to save to is the `path` of the
// start's input section of the dialog's title, else the system property file.saver.choice; without either, the dialog
// is cancelled (null).
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileWrapper;

import java.awt.Component;
import java.io.File;
import java.nio.file.Path;

public class FileChooserFactory {
    private static final FileChooserFactory INSTANCE = new FileChooserFactory();

    public static FileChooserFactory getInstance() {
        return INSTANCE;
    }

    /** Would complete paths typed into the field; nothing is typed here. */
    public void installFileCompletion(javax.swing.JTextField field, FileChooserDescriptor descriptor, boolean showHidden,
        com.intellij.openapi.Disposable parent) {
    }

    public FileSaverDialog createSaveFileDialog(FileSaverDescriptor descriptor, Project project) {
        return new FileSaverDialog() {
            @Override
            public VirtualFileWrapper save(VirtualFile baseDir, String filename) {
                return save((Path) null, filename);
            }

            @Override
            public VirtualFileWrapper save(Path baseDir, String filename) {
                com.intellij.idea.UserInput.Section input = com.intellij.idea.UserInput.take(descriptor.getTitle());
                String choice = input != null && input.get("path") != null ? input.get("path")
                    : System.getProperty("file.saver.choice");
                System.out.println("save dialog " + descriptor.getTitle() + ": " + (choice == null ? "cancelled" : choice));
                return choice == null ? null : new VirtualFileWrapper(new File(choice));
            }
        };
    }

    public FileSaverDialog createSaveFileDialog(FileSaverDescriptor descriptor, Component parent) {
        return createSaveFileDialog(descriptor, (Project) null);
    }
}
