/*
 * Replacement for the LSP client library's language client (no registry serves the library): what the language
 * server sends to the client. Diagnostics go to the editors open on the file; messages and telemetry are logged;
 * a message request is answered with its first action.
 */
package org.wso2.lsp4intellij.client;

import com.intellij.openapi.diagnostic.Logger;

import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.ApplyWorkspaceEditParams;
import org.eclipse.lsp4j.ApplyWorkspaceEditResponse;
import org.eclipse.lsp4j.MessageActionItem;
import org.eclipse.lsp4j.MessageParams;
import org.eclipse.lsp4j.PublishDiagnosticsParams;
import org.eclipse.lsp4j.ShowMessageRequestParams;
import org.eclipse.lsp4j.services.LanguageClient;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.requests.WorkspaceEditHandler;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * Messages are only logged here; the library's client shows them to the user.
 */
public class DefaultLanguageClient implements LanguageClient {
    private static final Logger LOG = Logger.getInstance(DefaultLanguageClient.class);

    private final ClientContext context;

    public DefaultLanguageClient(ClientContext context) {
        this.context = context;
    }

    public ClientContext getContext() {
        return context;
    }

    @Override
    public CompletableFuture<ApplyWorkspaceEditResponse> applyEdit(ApplyWorkspaceEditParams params) {
        boolean applied = WorkspaceEditHandler.applyEdit(params.getEdit(), params.getLabel());
        return CompletableFuture.completedFuture(new ApplyWorkspaceEditResponse(applied));
    }

    @Override
    public void telemetryEvent(Object object) {
        LOG.info("language server telemetry: " + object);
    }

    @Override
    public void publishDiagnostics(PublishDiagnosticsParams params) {
        String uri = FileUtils.sanitizeURI(params.getUri());
        for (EditorEventManager manager : EditorEventManagerBase.managersForUri(uri)) {
            manager.diagnostics(params.getDiagnostics());
        }
    }

    @Override
    public void showMessage(MessageParams params) {
        LOG.info("language server " + params.getType() + ": " + params.getMessage());
    }

    @Override
    public CompletableFuture<MessageActionItem> showMessageRequest(ShowMessageRequestParams params) {
        LOG.info("language server asks: " + params.getMessage());
        // The request is logged and answered with its first action, or null when it has none; the
        // library's client asks the user in a dialog and answers with the action they pick.
        return CompletableFuture.completedFuture(
            params.getActions() == null || params.getActions().isEmpty() ? null : params.getActions().get(0));
    }

    @Override
    public void logMessage(MessageParams params) {
        LOG.info("language server log " + params.getType() + ": " + params.getMessage());
    }
}
