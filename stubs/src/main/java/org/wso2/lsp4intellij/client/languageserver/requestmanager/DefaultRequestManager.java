/*
 * Replacement for the LSP client library's default request manager (no registry serves the library): sends each
 * request and notification to the language server of its wrapper, while that server is initialized; otherwise a
 * request answers null and a notification is dropped.
 */
package org.wso2.lsp4intellij.client.languageserver.requestmanager;

import com.intellij.openapi.diagnostic.Logger;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.CodeAction;
import org.eclipse.lsp4j.CodeActionParams;
import org.eclipse.lsp4j.Command;
import org.eclipse.lsp4j.CompletionItem;
import org.eclipse.lsp4j.CompletionList;
import org.eclipse.lsp4j.CompletionParams;
import org.eclipse.lsp4j.DefinitionParams;
import org.eclipse.lsp4j.DidChangeConfigurationParams;
import org.eclipse.lsp4j.DidChangeTextDocumentParams;
import org.eclipse.lsp4j.DidChangeWatchedFilesParams;
import org.eclipse.lsp4j.DidCloseTextDocumentParams;
import org.eclipse.lsp4j.DidOpenTextDocumentParams;
import org.eclipse.lsp4j.DidSaveTextDocumentParams;
import org.eclipse.lsp4j.DocumentHighlight;
import org.eclipse.lsp4j.DocumentHighlightParams;
import org.eclipse.lsp4j.DocumentOnTypeFormattingParams;
import org.eclipse.lsp4j.DocumentRangeFormattingParams;
import org.eclipse.lsp4j.ExecuteCommandParams;
import org.eclipse.lsp4j.ImplementationParams;
import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.LocationLink;
import org.eclipse.lsp4j.ReferenceParams;
import org.eclipse.lsp4j.ServerCapabilities;
import org.eclipse.lsp4j.SignatureHelp;
import org.eclipse.lsp4j.SignatureHelpParams;
import org.eclipse.lsp4j.TextEdit;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.eclipse.lsp4j.services.LanguageClient;
import org.eclipse.lsp4j.services.LanguageServer;
import org.eclipse.lsp4j.services.TextDocumentService;
import org.wso2.lsp4intellij.client.languageserver.ServerStatus;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;

public class DefaultRequestManager implements RequestManager {
    private static final Logger LOG = Logger.getInstance(DefaultRequestManager.class);

    private final LanguageServerWrapper wrapper;

    private final LanguageServer server;

    private final LanguageClient client;

    private final ServerCapabilities serverCapabilities;

    public DefaultRequestManager(LanguageServerWrapper wrapper, LanguageServer server, LanguageClient client,
        ServerCapabilities serverCapabilities) {
        this.wrapper = wrapper;
        this.server = server;
        this.client = client;
        this.serverCapabilities = serverCapabilities;
    }

    public LanguageServerWrapper getWrapper() {
        return wrapper;
    }

    public LanguageClient getClient() {
        return client;
    }

    public ServerCapabilities getServerCapabilities() {
        return serverCapabilities;
    }

    /** Whether the server can take a message: its wrapper has initialized it and its process runs. */
    public boolean checkStatus() {
        return wrapper.getStatus() == ServerStatus.INITIALIZED && wrapper.isRunning();
    }

    private TextDocumentService documents() {
        return server.getTextDocumentService();
    }

    @Override
    public void didOpen(DidOpenTextDocumentParams params) {
        // Each call here goes out whenever the status check passes. The library's manager also
        // checks the server's capabilities for each call (its document sync kind, whether it has a
        // completion provider, and so on), and it drops the call or answers null when the server
        // lacks that capability.
        if (checkStatus()) {
            documents().didOpen(params);
        }
    }

    @Override
    public void didChange(DidChangeTextDocumentParams params) {
        if (checkStatus()) {
            documents().didChange(params);
        }
    }

    @Override
    public void didClose(DidCloseTextDocumentParams params) {
        if (checkStatus()) {
            documents().didClose(params);
        }
    }

    @Override
    public void didSave(DidSaveTextDocumentParams params) {
        if (checkStatus()) {
            documents().didSave(params);
        }
    }

    @Override
    public void didChangeConfiguration(DidChangeConfigurationParams params) {
        if (checkStatus()) {
            server.getWorkspaceService().didChangeConfiguration(params);
        }
    }

    @Override
    public void didChangeWatchedFiles(DidChangeWatchedFilesParams params) {
        if (checkStatus()) {
            server.getWorkspaceService().didChangeWatchedFiles(params);
        }
    }

    @Override
    public CompletableFuture<Either<List<CompletionItem>, CompletionList>> completion(CompletionParams params) {
        // An exception thrown by the service reaches the caller here, as it does for every request
        // in this class. The library's manager catches it, marks the wrapper as crashed and
        // answers null.
        return checkStatus() ? documents().completion(params) : null;
    }

    @Override
    public CompletableFuture<CompletionItem> resolveCompletionItem(CompletionItem unresolved) {
        return checkStatus() ? documents().resolveCompletionItem(unresolved) : null;
    }

    @Override
    public CompletableFuture<SignatureHelp> signatureHelp(SignatureHelpParams params) {
        return checkStatus() ? documents().signatureHelp(params) : null;
    }

    @Override
    public CompletableFuture<List<? extends Location>> references(ReferenceParams params) {
        return checkStatus() ? documents().references(params) : null;
    }

    @Override
    public CompletableFuture<Either<List<? extends Location>, List<? extends LocationLink>>> definition(
        DefinitionParams params) {
        return checkStatus() ? documents().definition(params) : null;
    }

    @Override
    public CompletableFuture<Either<List<? extends Location>, List<? extends LocationLink>>> implementation(
        ImplementationParams params) {
        return checkStatus() ? documents().implementation(params) : null;
    }

    @Override
    public CompletableFuture<org.eclipse.lsp4j.Hover> hover(org.eclipse.lsp4j.HoverParams params) {
        return checkStatus() ? documents().hover(params) : null;
    }

    @Override
    public CompletableFuture<List<org.eclipse.lsp4j.DocumentLink>> documentLink(
        org.eclipse.lsp4j.DocumentLinkParams params) {
        return checkStatus() ? documents().documentLink(params) : null;
    }

    @Override
    public CompletableFuture<List<? extends DocumentHighlight>> documentHighlight(DocumentHighlightParams params) {
        return checkStatus() ? documents().documentHighlight(params) : null;
    }

    @Override
    public CompletableFuture<List<Either<Command, CodeAction>>> codeAction(CodeActionParams params) {
        return checkStatus() ? documents().codeAction(params) : null;
    }

    @Override
    public CompletableFuture<List<? extends TextEdit>> onTypeFormatting(DocumentOnTypeFormattingParams params) {
        return checkStatus() ? documents().onTypeFormatting(params) : null;
    }

    @Override
    public CompletableFuture<List<? extends TextEdit>> rangeFormatting(DocumentRangeFormattingParams params) {
        return checkStatus() ? documents().rangeFormatting(params) : null;
    }

    @Override
    public CompletableFuture<List<org.eclipse.lsp4j.CallHierarchyItem>> prepareCallHierarchy(
        org.eclipse.lsp4j.CallHierarchyPrepareParams params) {
        return checkStatus() ? documents().prepareCallHierarchy(params) : null;
    }

    @Override
    public CompletableFuture<List<org.eclipse.lsp4j.CallHierarchyIncomingCall>> callHierarchyIncomingCalls(
        org.eclipse.lsp4j.CallHierarchyIncomingCallsParams params) {
        return checkStatus() ? documents().callHierarchyIncomingCalls(params) : null;
    }

    @Override
    public CompletableFuture<List<? extends org.eclipse.lsp4j.SymbolInformation>> symbol(
        org.eclipse.lsp4j.WorkspaceSymbolParams params) {
        return checkStatus() ? server.getWorkspaceService().symbol(params) : null;
    }

    @Override
    public CompletableFuture<org.eclipse.lsp4j.WorkspaceEdit> rename(org.eclipse.lsp4j.RenameParams params) {
        return checkStatus() ? documents().rename(params) : null;
    }

    @Override
    public CompletableFuture<Object> executeCommand(ExecuteCommandParams params) {
        if (!checkStatus()) {
            LOG.warn("executeCommand " + params.getCommand() + ": the server is not initialized");
            return null;
        }
        return server.getWorkspaceService().executeCommand(params);
    }
}
