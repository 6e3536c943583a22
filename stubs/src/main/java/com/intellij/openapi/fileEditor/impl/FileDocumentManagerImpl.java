/*
 * Stand-in for the IDE's file document manager (the start registers it as the FileDocumentManager service): it keeps
 * the document of each file it has loaded (a file of no registered type too, when its content is text), so that PSI
 * edits of the file reach that document, and saves documents back to their files on disk (the change published on
 * the file system's bus, before and after).
 */
package com.intellij.openapi.fileEditor.impl;

import com.intellij.mock.MockFileDocumentManagerImpl;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.fileTypes.UnknownFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileDocumentManagerImpl extends MockFileDocumentManagerImpl {
    private static final Key<Document> DOCUMENT = Key.create("FileDocumentManagerImpl.document");

    private final Map<Document, VirtualFile> myFiles = new ConcurrentHashMap<>();

    public FileDocumentManagerImpl() {
        super(DOCUMENT, text -> new DocumentImpl(text));
    }

    private static final DocumentListener PSI_DOCUMENTS = new DocumentListener() {
        @Override
        public void beforeDocumentChange(DocumentEvent event) {
            for (Project project : javax.swing.SwingUtilities.isEventDispatchThread()
                ? ProjectManager.getInstance().getOpenProjects() : new Project[0]) {
                if (PsiDocumentManager.getInstance(project) instanceof DocumentListener) {
                    ((DocumentListener) PsiDocumentManager.getInstance(project)).beforeDocumentChange(event);
                }
            }
        }

        @Override
        public void documentChanged(DocumentEvent event) {
            for (Project project : javax.swing.SwingUtilities.isEventDispatchThread()
                ? ProjectManager.getInstance().getOpenProjects() : new Project[0]) {
                if (PsiDocumentManager.getInstance(project) instanceof DocumentListener) {
                    ((DocumentListener) PsiDocumentManager.getInstance(project)).documentChanged(event);
                }
            }
        }
    };

    /** The documents by file: a file looked up again is another object of the same path, and has the same document. */
    private final Map<VirtualFile, Document> myDocuments = new ConcurrentHashMap<>();

    /** The text of each document when it was loaded or last saved: a document that still holds it is not modified. */
    private final Map<Document, String> mySavedTexts = new ConcurrentHashMap<>();

    @Override
    public Document getDocument(VirtualFile file) {
        Document document = getCachedDocument(file);
        if (document == null) {
            document = super.getDocument(file);
        }
        // a file of no registered type is text when its content is (the IDE detects its type from the content)
        if (document == null && file.getFileType() == UnknownFileType.INSTANCE && !file.isDirectory()) {
            String text = textOf(file);
            document = text == null ? null : new DocumentImpl(text);
        }
        if (document != null) {
            file.putUserData(DOCUMENT, document);
            if (myFiles.put(document, file) == null) {
                // the PSI of the open projects hears the document's changes made on the event thread, where the IDE
                // makes them (its editor event multicaster)
                document.addDocumentListener(PSI_DOCUMENTS);
                mySavedTexts.put(document, document.getText());
            }
            myDocuments.put(file, document);
        }
        return document;
    }

    @Override
    public Document getCachedDocument(VirtualFile file) {
        Document document = myDocuments.get(file);
        return document != null ? document : super.getCachedDocument(file);
    }

    @Override
    public VirtualFile getFile(Document document) {
        return myFiles.get(document);
    }

    @Override
    public boolean isDocumentUnsaved(Document document) {
        VirtualFile file = myFiles.get(document);
        // a document not changed since it was loaded or saved is not unsaved, whatever was written to its file since
        // (the IDE reloads such a document from its file)
        if (document.getText().equals(mySavedTexts.get(document))) {
            return false;
        }
        try {
            return file != null && !document.getText().equals(Files.readString(path(file), file.getCharset()));
        } catch (IOException e) {
            return true;
        }
    }

    @Override
    public boolean isFileModified(VirtualFile file) {
        Document document = getCachedDocument(file);
        return document != null && isDocumentUnsaved(document);
    }

    @Override
    public Document[] getUnsavedDocuments() {
        return myFiles.keySet().stream().filter(this::isDocumentUnsaved).toArray(Document[]::new);
    }

    @Override
    public void saveDocument(Document document) {
        VirtualFile file = myFiles.get(document);
        // the document of a file deleted since is not saved (its file is no longer valid in the IDE), nor that of a
        // file in memory only or inside a jar (read only)
        if (file != null && !(file instanceof com.intellij.testFramework.LightVirtualFile) && file.isInLocalFileSystem()
            && Files.exists(path(file))
            && isDocumentUnsaved(document)) {
            try {
                // written as the IDE writes a document, through its file system, whose listeners hear the change
                com.intellij.openapi.vfs.LocalFileSystem.changing(
                    new com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent(this, file,
                        file.getModificationStamp(), -1), () -> Files.writeString(path(file), document.getText(),
                        file.getCharset()));
                mySavedTexts.put(document, document.getText());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    @Override
    public void saveDocumentAsIs(Document document) {
        saveDocument(document);
    }

    @Override
    public void saveAllDocuments() {
        myFiles.keySet().forEach(this::saveDocument);
    }

    private static String textOf(VirtualFile file) {
        try {
            String text = new String(file.contentsToByteArray(), file.getCharset());
            return text.indexOf('\0') < 0 ? text.replace("\r\n", "\n") : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static Path path(VirtualFile file) {
        return file.toNioPath();
    }
}
