// Stand-in for the host's text side of a comparison that comes from a file.
package com.intellij.diff.contents;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;

public class FileDocumentContentImpl implements DocumentContent {
    private final Document document;

    public FileDocumentContentImpl(Document document, VirtualFile file) {
        this.document = document;
    }

    @Override
    public Document getDocument() {
        return document;
    }
}
