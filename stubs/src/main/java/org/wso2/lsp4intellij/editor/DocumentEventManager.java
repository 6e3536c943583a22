/*
 * Replacement for the LSP client library's document event manager (no registry serves the library): keeps one
 * open document on its language server: didOpen with the text and language id, didChange with the whole new
 * text and the next version on each change of the document, didSave, didClose, and a reopen (close, then open).
 * The managers of open documents are kept by URI.
 */
package org.wso2.lsp4intellij.editor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.lsp4j.DidChangeTextDocumentParams;
import org.eclipse.lsp4j.DidCloseTextDocumentParams;
import org.eclipse.lsp4j.DidOpenTextDocumentParams;
import org.eclipse.lsp4j.DidSaveTextDocumentParams;
import org.eclipse.lsp4j.TextDocumentContentChangeEvent;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.eclipse.lsp4j.TextDocumentItem;
import org.eclipse.lsp4j.VersionedTextDocumentIdentifier;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;

public class DocumentEventManager {
    private static final Map<String, DocumentEventManager> OPEN = new ConcurrentHashMap<>();

    private final String uri;

    private final Document document;

    private final String languageId;

    private final RequestManager requestManager;

    private final DocumentListener listener = new DocumentListener() {
        @Override
        public void documentChanged(DocumentEvent event) {
            DocumentEventManager.this.documentChanged();
        }
    };

    private int version;

    private boolean open;

    DocumentEventManager(String uri, Document document, String languageId, RequestManager requestManager) {
        this.uri = uri;
        this.document = document;
        this.languageId = languageId;
        this.requestManager = requestManager;
    }

    public static DocumentEventManager getDocumentEventManager(String uri) {
        return OPEN.get(uri);
    }

    /** Forgets the open document of the URI, or of every URI under it when it names a folder. */
    public static void removeUri(String uri, boolean isDirectory) {
        OPEN.keySet().removeIf(open -> open.equals(uri) || isDirectory && open.startsWith(uri + "/"));
    }

    /** The version of the document the server has (as getVersion). */
    public int getDocumentVersion() {
        return getVersion();
    }

    public int getVersion() {
        return version;
    }

    public TextDocumentIdentifier getIdentifier() {
        return new TextDocumentIdentifier(uri);
    }

    public void documentOpened() {
        if (open) {
            return;
        }
        open = true;
        OPEN.put(uri, this);
        document.addDocumentListener(listener);
        requestManager.didOpen(new DidOpenTextDocumentParams(
            new TextDocumentItem(uri, languageId, ++version, document.getText())));
    }

    public void documentChanged() {
        requestManager.didChange(new DidChangeTextDocumentParams(new VersionedTextDocumentIdentifier(uri, ++version),
            Collections.singletonList(new TextDocumentContentChangeEvent(document.getText()))));
    }

    public void documentSaved() {
        requestManager.didSave(new DidSaveTextDocumentParams(getIdentifier(), document.getText()));
    }

    public void documentClosed() {
        if (!open) {
            return;
        }
        open = false;
        OPEN.remove(uri, this);
        document.removeDocumentListener(listener);
        requestManager.didClose(new DidCloseTextDocumentParams(getIdentifier()));
    }

    public void documentReopen() {
        documentClosed();
        documentOpened();
    }
}
