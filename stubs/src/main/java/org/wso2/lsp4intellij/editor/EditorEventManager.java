/*
 * Replacement for the LSP client library's editor event manager (no registry serves the library): one editor
 * connected to a language server. It keeps the editor's document open on the server (through a document event
 * manager), keeps the diagnostics the server published for it, and sends the requests of the editor.
 */
package org.wso2.lsp4intellij.editor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.event.EditorMouseEvent;
import com.intellij.openapi.editor.event.EditorMouseListener;
import com.intellij.openapi.editor.event.EditorMouseMotionListener;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.lsp4j.Diagnostic;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.wso2.lsp4intellij.client.languageserver.ServerOptions;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.listeners.LSPCaretListenerImpl;
import org.wso2.lsp4intellij.utils.FileUtils;

public class EditorEventManager {
    public final Editor editor;

    public final LanguageServerWrapper wrapper;

    protected final RequestManager requestManager;

    protected final ServerOptions serverOptions;

    protected final List<String> completionTriggers;

    private final DocumentEventManager documentEventManager;

    private volatile List<Diagnostic> diagnostics = new ArrayList<>();

    public EditorEventManager(Editor editor, DocumentListener documentListener, EditorMouseListener mouseListener,
        EditorMouseMotionListener mouseMotionListener, LSPCaretListenerImpl caretListener,
        RequestManager requestManager, ServerOptions serverOptions, LanguageServerWrapper wrapper) {
        this.editor = editor;
        this.wrapper = wrapper;
        this.requestManager = requestManager;
        this.serverOptions = serverOptions;
        this.completionTriggers = serverOptions.completionTriggers();
        VirtualFile file = FileDocumentManager.getInstance().getFile(editor.getDocument());
        String extension = file == null || file.getExtension() == null ? "" : file.getExtension();
        this.documentEventManager = new DocumentEventManager(FileUtils.editorToURIString(editor),
            editor.getDocument(), wrapper.serverDefinition.languageIdFor(extension), requestManager);
    }

    public Editor getEditor() {
        return editor;
    }

    public Project getProject() {
        return editor.getProject();
    }

    public RequestManager getRequestManager() {
        return requestManager;
    }

    public TextDocumentIdentifier getIdentifier() {
        return documentEventManager.getIdentifier();
    }

    public void documentOpened() {
        documentEventManager.documentOpened();
    }

    public void documentClosed() {
        documentEventManager.documentClosed();
    }

    public void documentSaved() {
        documentEventManager.documentSaved();
    }

    public void reopenDocument() {
        documentEventManager.documentReopen();
    }

    /** Saves the editor's document to its file. */
    public void saveDocument() {
        FileDocumentManager.getInstance().saveDocument(editor.getDocument());
    }

    /** Takes the diagnostics the server published for the editor's file. */
    public void diagnostics(List<Diagnostic> published) {
        diagnostics = published == null ? new ArrayList<>() : new ArrayList<>(published);
    }

    public List<Diagnostic> getDiagnostics() {
        return diagnostics;
    }

    /** The pointer moved in the editor; nothing to show here. */
    public void mouseMoved(EditorMouseEvent event) {
    }
}
