// Stand-in for the host's diff content factory: a text file gives its document; any other file a binary side.
package com.intellij.diff;

import com.intellij.diff.contents.DiffContent;
import com.intellij.diff.contents.FileDocumentContentImpl;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class DiffContentFactory {
    private static final DiffContentFactory INSTANCE = new DiffContentFactory();

    public static DiffContentFactory getInstance() {
        return INSTANCE;
    }

    public DiffContent create(Project project, VirtualFile file) {
        Document document = file.getFileType().isBinary() ? null : FileDocumentManager.getInstance().getDocument(file);
        return document != null ? new FileDocumentContentImpl(document, file) : new DiffContent() {
        };
    }
}
