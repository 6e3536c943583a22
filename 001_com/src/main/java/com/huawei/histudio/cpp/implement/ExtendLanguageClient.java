/*
 * Receives messages from the language server on the client side. It answers configuration requests
 * with nothing. It passes background-index progress reports to the project's CppProgressManager.
 * It takes a custom clangd diagnostics notification and hands the diagnostics to
 * CppDiagnosticAnnotatorHolder for every open editor of the reported file. Progress handling needs
 * the client context to carry a project, and diagnostics reach only editors whose event manager is
 * an ExtendedEditorEventManager.
 */
package com.huawei.histudio.cpp.implement;

import com.huawei.histudio.cpp.extended.CppDiagnosticAnnotatorHolder;
import com.huawei.histudio.cpp.extended.CppProgressManager;
import com.huawei.histudio.cpp.extended.ExtendedEditorEventManager;
import com.huawei.histudio.cpp.extended.params.ClangdDiagnostic;
import com.huawei.histudio.cpp.extended.params.ClangdPublishDiagnosticsParams;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.ConfigurationParams;
import org.eclipse.lsp4j.ProgressParams;
import org.eclipse.lsp4j.WorkDoneProgressNotification;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.eclipse.lsp4j.jsonrpc.services.JsonNotification;
import org.wso2.lsp4intellij.client.ClientContext;
import org.wso2.lsp4intellij.client.DefaultLanguageClient;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.utils.FileUtils;

public class ExtendLanguageClient extends DefaultLanguageClient {

    private static final Logger LOG = Logger.getInstance(ExtendLanguageClient.class);

    /**
     * Progress token string that marks clangd's background-index reports; notifyProgress ignores
     * tokens with any other string.
     */
    private static final String BACKGROUND_INDEX_PROGRESS = "backgroundIndexProgress";

    public ExtendLanguageClient(ClientContext clientContext) {
        super(clientContext);
    }

    /**
     * supplyAsync builds the empty list on the common ForkJoin pool, so the future may complete
     * after this method has returned.
     */
    @Override
    @SuppressWarnings("all")
    public CompletableFuture<List<Object>> configuration(ConfigurationParams configurationParams) {
        // Configuration requests are answered with an empty list.
        return CompletableFuture.supplyAsync(ArrayList::new);
    }

    @Override
    public void notifyProgress(ProgressParams progressParams) {
        Project project = getContext().getProject();
        if (project == null) {
            LOG.warn("project is null");
            return;
        }

        Either<String, Integer> token = progressParams.getToken();
        // Only string tokens are matched; a missing or numeric token is logged and dropped, so
        // progress sent with an integer token never reaches the progress manager.
        if (token == null || !token.isLeft()) {
            LOG.warn("token is invalid");
            return;
        }

        if (BACKGROUND_INDEX_PROGRESS.equals(token.getLeft())) {
            CppProgressManager progressManager = CppProgressManager.getInstance(project);
            // The value is read as the work-done-progress side of the Either (a begin, report or
            // end notification) and passed with the project to the manager.
            WorkDoneProgressNotification notification = progressParams.getValue().getLeft();
            progressManager.onUpdateIndexProgress(project, notification);
        }
    }

    /**
     * lsp4j routes clangd's own diagnostics notification here by the method name in the
     * annotation, separately from the standard publishDiagnostics path.
     */
    @JsonNotification("textDocument/clangdPublishDiagnostics")
    void clangdPublishDiagnostics(final ClangdPublishDiagnosticsParams diagnosticsParams) {
        final String uri = FileUtils.sanitizeURI(diagnosticsParams.getUri());
        // List.copyOf gives an unmodifiable copy, so the annotator cannot change the server's
        // list, and every editor below shares that one copy.
        final List<ClangdDiagnostic> diagnostics = List.copyOf(diagnosticsParams.getDiagnostics());
        Editor[] wrappers = FileUtils.editorsForFile(FileUtils.uriToVfs(uri));
        for (Editor wrap : wrappers) {
            EditorEventManager editorEventManager = EditorEventManagerBase.forEditor(wrap);
            // A file can be open in several editors, and each one with an
            // ExtendedEditorEventManager is annotated while others are skipped; if none is open,
            // nothing happens.
            if (editorEventManager instanceof ExtendedEditorEventManager) {
                CppDiagnosticAnnotatorHolder.doAnnotation(editorEventManager.editor, diagnostics);
            }
        }
    }
}
