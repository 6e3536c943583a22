// Stand-in for the host's FileChooser. No one is there to pick: the user's pick is the `path` of the start's input
// section of the chooser's title, else the system property file.chooser.choice (paths separated by the path
// separator). Of those, the ones on disk that the descriptor accepts
// are chosen; with none, the chooser is cancelled (the default answer).
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Consumer;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileChooser {
    public static final String CHOICE_PROPERTY = "file.chooser.choice";

    private FileChooser() {
    }

    public static VirtualFile[] chooseFiles(FileChooserDescriptor descriptor, Project project, VirtualFile toSelect) {
        List<VirtualFile> chosen = new ArrayList<>();
        // the user's pick: the input's section of the chooser's title (`path = ...`), else the property
        com.intellij.idea.UserInput.Section input = descriptor.getTitle() == null ? null
            : com.intellij.idea.UserInput.take(descriptor.getTitle());
        String choice = input != null && input.get("path") != null ? input.get("path")
            : System.getProperty(CHOICE_PROPERTY, "");
        for (String path : StringUtil.split(choice, File.pathSeparator)) {
            VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByPath(path);
            if (file != null && descriptor.isFileSelectable(file)) {
                chosen.add(file);
                if (!descriptor.isChooseMultiple()) {
                    break;
                }
            }
        }
        System.out.println("file chooser " + descriptor.getTitle() + ": " + (chosen.isEmpty() ? "cancelled" : chosen));
        return chosen.toArray(VirtualFile.EMPTY_ARRAY);
    }

    public static VirtualFile[] chooseFiles(FileChooserDescriptor descriptor, Component parent, Project project,
        VirtualFile toSelect) {
        return chooseFiles(descriptor, project, toSelect);
    }

    public static VirtualFile chooseFile(FileChooserDescriptor descriptor, Project project, VirtualFile toSelect) {
        VirtualFile[] files = chooseFiles(descriptor, project, toSelect);
        return files.length == 0 ? null : files[0];
    }

    public static VirtualFile chooseFile(FileChooserDescriptor descriptor, Component parent, Project project,
        VirtualFile toSelect) {
        return chooseFile(descriptor, project, toSelect);
    }

    public static void chooseFile(FileChooserDescriptor descriptor, Project project, VirtualFile toSelect,
        Consumer<? super VirtualFile> callback) {
        VirtualFile file = chooseFile(descriptor, project, toSelect);
        if (file != null) {
            callback.consume(file);
        }
    }

    public static void chooseFile(FileChooserDescriptor descriptor, Project project, Component parent,
        VirtualFile toSelect, Consumer<? super VirtualFile> callback) {
        chooseFile(descriptor, project, toSelect, callback);
    }
}
