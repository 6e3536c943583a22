/*
 * Replacement for the LSP client library's request manager (no registry serves the library): the protocol's
 * requests and notifications that the client sends to a language server.
 */
package org.wso2.lsp4intellij.client.languageserver.requestmanager;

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
import org.eclipse.lsp4j.SignatureHelp;
import org.eclipse.lsp4j.SignatureHelpParams;
import org.eclipse.lsp4j.TextEdit;
import org.eclipse.lsp4j.jsonrpc.messages.Either;

/**
 * This interface holds only the calls the client sends to the server's document and workspace
 * services. The library's interface also extends the protocol's client and server interfaces, so
 * it carries calls such as initialize, shutdown and showMessage as well.
 */
public interface RequestManager {
    void didOpen(DidOpenTextDocumentParams params);

    void didChange(DidChangeTextDocumentParams params);

    void didClose(DidCloseTextDocumentParams params);

    void didSave(DidSaveTextDocumentParams params);

    void didChangeConfiguration(DidChangeConfigurationParams params);

    void didChangeWatchedFiles(DidChangeWatchedFilesParams params);

    CompletableFuture<Either<List<CompletionItem>, CompletionList>> completion(CompletionParams params);

    CompletableFuture<CompletionItem> resolveCompletionItem(CompletionItem unresolved);

    CompletableFuture<SignatureHelp> signatureHelp(SignatureHelpParams params);

    CompletableFuture<List<? extends Location>> references(ReferenceParams params);

    CompletableFuture<Either<List<? extends Location>, List<? extends LocationLink>>> definition(
        DefinitionParams params);

    CompletableFuture<Either<List<? extends Location>, List<? extends LocationLink>>> implementation(
        ImplementationParams params);

    CompletableFuture<List<? extends DocumentHighlight>> documentHighlight(DocumentHighlightParams params);

    CompletableFuture<org.eclipse.lsp4j.Hover> hover(org.eclipse.lsp4j.HoverParams params);

    CompletableFuture<List<org.eclipse.lsp4j.DocumentLink>> documentLink(org.eclipse.lsp4j.DocumentLinkParams params);

    CompletableFuture<List<Either<Command, CodeAction>>> codeAction(CodeActionParams params);

    CompletableFuture<List<? extends TextEdit>> onTypeFormatting(DocumentOnTypeFormattingParams params);

    CompletableFuture<Object> executeCommand(ExecuteCommandParams params);

    CompletableFuture<List<? extends TextEdit>> rangeFormatting(DocumentRangeFormattingParams params);

    CompletableFuture<List<org.eclipse.lsp4j.CallHierarchyItem>> prepareCallHierarchy(
        org.eclipse.lsp4j.CallHierarchyPrepareParams params);

    CompletableFuture<List<org.eclipse.lsp4j.CallHierarchyIncomingCall>> callHierarchyIncomingCalls(
        org.eclipse.lsp4j.CallHierarchyIncomingCallsParams params);

    CompletableFuture<List<? extends org.eclipse.lsp4j.SymbolInformation>> symbol(
        org.eclipse.lsp4j.WorkspaceSymbolParams params);

    CompletableFuture<org.eclipse.lsp4j.WorkspaceEdit> rename(org.eclipse.lsp4j.RenameParams params);
}
