/*
 * Opens DisassemblyVirtualFile instances in a text editor. accept admits only that file class,
 * createEditor wraps the file in a DisassemblyFileEditor tied to this provider, and the type id
 * and policy tell the IDE how to name and place that editor.
 */
package com.huawei.bitfun.intellij.disassembly;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.impl.text.TextEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class DisassemblyFileEditorProvider extends TextEditorProvider {
    @Override
    public boolean accept(@NotNull final Project project, @NotNull final VirtualFile file) {
        return file instanceof DisassemblyVirtualFile;
    }

    @NotNull
    @Override
    public FileEditor createEditor(@NotNull final Project project, @NotNull final VirtualFile file) {
        return new DisassemblyFileEditor(project, file, this);
    }

    @NotNull
    @NonNls
    @Override
    public String getEditorTypeId() {
        return "DAP_DISASSEMBLY_FILE";
    }

    @NotNull
    @Override
    public FileEditorPolicy getPolicy() {
        // NONE asks for no special placement, so this editor neither hides nor takes precedence
        // over other editors for the same file.
        return FileEditorPolicy.NONE;
    }
}
