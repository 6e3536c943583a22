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

    /** The file at a line and column (from 0), within the file's text. */
    public OpenFileDescriptor(Project project, VirtualFile file, int line, int column) {
        this(project, file, offsetOf(file, line, column));
    }

    private static int offsetOf(VirtualFile file, int line, int column) {
        com.intellij.openapi.editor.Document document = FileDocumentManager.getInstance().getDocument(file);
        if (document == null || document.getLineCount() == 0) {
            return -1;
        }
        int start = document.getLineStartOffset(Math.min(Math.max(line, 0), document.getLineCount() - 1));
        return Math.min(start + column, document.getTextLength());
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

    /** Opens the file in its editor, at the offset. */
    public void navigateInEditor(Project project, boolean requestFocus) {
        navigate(requestFocus);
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
