/*
 * Placeholder file type that marks the in-memory string editor files so they can be recognised by
 * type and shown with the edit icon.
 */
package com.huawei.deveco.res.stringeditor;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.fileTypes.ex.FakeFileType;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * string editor file type
 */
public class StringEditorFileType extends FakeFileType {
    public static final StringEditorFileType INSTANCE = new StringEditorFileType();

    @Override
    public boolean isMyFileType(@NotNull VirtualFile file) {
        // Matches by the type the file already reports, not by its name or extension.
        return file.getFileType() instanceof StringEditorFileType;
    }

    @NotNull
    @Override
    public String getName() {
        return "";
    }

    @NotNull
    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public Icon getIcon() {
        return AllIcons.Actions.Edit;
    }
}
