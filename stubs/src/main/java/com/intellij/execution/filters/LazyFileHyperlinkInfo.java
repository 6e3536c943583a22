/*
 * Stand-in for the IDE's LazyFileHyperlinkInfo: a console link to a line of a file, found when the link is followed.
 */
package com.intellij.execution.filters;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

public class LazyFileHyperlinkInfo implements HyperlinkInfo {
    private final Project project;
    private final String filePath;
    private final int documentLine;
    private final int documentColumn;

    public LazyFileHyperlinkInfo(Project project, String filePath, int documentLine, int documentColumn) {
        this.project = project;
        this.filePath = filePath;
        this.documentLine = documentLine;
        this.documentColumn = documentColumn;
    }

    @Override
    public void navigate(Project project) {
        VirtualFile file = LocalFileSystem.getInstance().findFileByPath(filePath);
        if (file != null) {
            System.out.println("link: " + filePath + ":" + (documentLine + 1) + ":" + (documentColumn + 1));
            // Opens the file only at its start and prints line and column; the platform's link
            // opens the editor at that line and column.
            FileEditorManager.getInstance(this.project).openEditor(new OpenFileDescriptor(this.project, file), true);
        }
    }
}
