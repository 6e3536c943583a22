// Stand-in for the host's OpenFileDescriptor: a file (and an offset in it) to open in an editor.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

public class OpenFileDescriptor implements Navigatable {
    private final Project project;
    private final VirtualFile file;
    private final int offset;

    public OpenFileDescriptor(Project project, VirtualFile file, int offset) {
        this.project = project;
        this.file = file;
        this.offset = offset;
    }

    public OpenFileDescriptor(Project project, VirtualFile file) {
        this(project, file, -1);
    }

    public VirtualFile getFile() {
        return file;
    }

    public int getOffset() {
        return offset;
    }

    /** Whether the editor opens in the current window; there are no windows here. */
    public OpenFileDescriptor setUseCurrentWindow(boolean useCurrentWindow) {
        return this;
    }

    /** Moves the caret of an editor of the file to the offset. */
    public void navigateIn(com.intellij.openapi.editor.Editor editor) {
        editor.getCaretModel().moveToOffset(Math.max(offset, 0));
    }

    @Override
    public void navigate(boolean requestFocus) {
        FileEditorManager.getInstance(project).openEditor(this, requestFocus);
    }

    @Override
    public boolean canNavigate() {
        return file.isValid();
    }

    @Override
    public boolean canNavigateToSource() {
        return canNavigate();
    }
}
