/*
 * Declares the custom JSON-RPC requests, grouped under the "aceProject" segment, that the IDE side
 * sends to the ACE language server. lsp4j joins the segment and the method name into the wire
 * name, so onInspectCode travels as "aceProject/onInspectCode". Every method is a request, not a
 * notification, so each returns a CompletableFuture that completes only when the server answers,
 * even when the payload is Void. The three ...Cancel requests carry only a document position, and
 * the caller chooses which one matches the operation it started.
 */
package com.huawei.ace.lsp.extensions.server;

import com.google.gson.JsonObject;
import com.huawei.ace.lsp.AceLspDidChangeWatchedFileParams;
import com.huawei.ace.lsp.extensions.CheckCppElementParam;
import com.huawei.ace.lsp.extensions.CheckCppElementResult;
import com.huawei.ace.lsp.extensions.CheckCurrentlyEditFilesParams;
import com.huawei.ace.lsp.extensions.CompletionAutoImportParam;
import com.huawei.ace.lsp.extensions.DependenciesChangeParam;
import com.huawei.ace.lsp.extensions.FileOrDirMoveParams;
import com.huawei.ace.lsp.extensions.FileOrDirReferenceParam;
import com.huawei.ace.lsp.extensions.InspectCodeDetails;
import com.huawei.ace.lsp.extensions.InspectCodeParams;
import com.huawei.ace.lsp.extensions.PathsInfo;
import com.huawei.ace.lsp.extensions.TextDocumentPositionDebugParams;
import com.huawei.ace.lsp.extensions.UpdateCompletionSettingParams;
import com.huawei.ace.lsp.extensions.client.ArkPrepareRenameResult;
import com.huawei.ace.lsp.extensions.client.ArkRenameParam;
import com.huawei.ace.lsp.extensions.client.LspLocation;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.CompletionItem;
import org.eclipse.lsp4j.CompletionList;
import org.eclipse.lsp4j.DidChangeConfigurationParams;
import org.eclipse.lsp4j.ImplementationParams;
import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.PrepareRenameParams;
import org.eclipse.lsp4j.ReferenceParams;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.eclipse.lsp4j.TextDocumentPositionParams;
import org.eclipse.lsp4j.TextEdit;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.eclipse.lsp4j.jsonrpc.services.JsonRequest;
import org.eclipse.lsp4j.jsonrpc.services.JsonSegment;

/**
 * 服务接口
 */

@JsonSegment("aceProject")
public interface AceProjectService {
    /**
     * LSPLocalInspectionTool sends this request to each usable ACE server and waits up to 3000 ms
     * per server, treating an error or timeout as no findings.
     */
    @JsonRequest
    CompletableFuture<InspectCodeDetails[]> onInspectCode(InspectCodeParams param);

    @JsonRequest
    CompletableFuture<Location[]> onFileOrDirReference(FileOrDirReferenceParam param);

    /**
     * The result list is typed as any subtype of LspLocation, so callers can read elements but
     * cannot add to it.
     */
    @JsonRequest
    CompletableFuture<List<? extends LspLocation>> onFindUsages(ReferenceParams params);

    @JsonRequest
    CompletableFuture<PathsInfo[]> onFileOrDirMove(FileOrDirMoveParams param);

    /**
     * The Either lets the server answer with either a bare list of items or a CompletionList,
     * which also carries the isIncomplete flag.
     */
    @JsonRequest
    CompletableFuture<Either<List<CompletionItem>, CompletionList>> onCompletionWithDebug(TextDocumentPositionDebugParams param);

    /**
     * Declared as a request even though the standard configuration change in LSP is a
     * notification, so the sender can wait for the server to finish applying the change.
     */
    @JsonRequest
    CompletableFuture<Void> onDidChangeConfigurationIncrementally(final DidChangeConfigurationParams params);

    @JsonRequest
    CompletableFuture<Void> onDidAceChangeWatchedFiles(final AceLspDidChangeWatchedFileParams params);

    @JsonRequest
    CompletableFuture<Void> onFindUsagesCancel(TextDocumentPositionParams param);

    @JsonRequest
    CompletableFuture<Void> onImplementationCancel(ImplementationParams param);
    
    @JsonRequest
    CompletableFuture<Void> onCheckCurrentlyEditFile(CheckCurrentlyEditFilesParams param);

    @JsonRequest
    CompletableFuture<CheckCppElementResult> onCheckCurrentlyCppElement(CheckCppElementParam params);

    @JsonRequest
    CompletableFuture<Void> onUpdateCompletionSetting(UpdateCompletionSettingParams params);
    /**
     * Rename runs as separate steps: prepare, then either rename or cancel, each sent as its own
     * request.
     */
    @JsonRequest
    CompletableFuture<ArkPrepareRenameResult> onPrepareRename(final PrepareRenameParams params);

    @JsonRequest
    CompletableFuture<Void> onRenameCancel(TextDocumentPositionParams param);

    /**
     * The rename reply is passed back as a raw JsonObject, so the caller must interpret its
     * structure itself.
     */
    @JsonRequest
    CompletableFuture<JsonObject> onRename(ArkRenameParam param);

    @JsonRequest
    CompletableFuture<List<TextEdit>> onCompletionAutoImport(CompletionAutoImportParam param);

    /**
     * Takes only a document identifier and no position, so the request covers the whole document
     * rather than a single spot.
     */
    @JsonRequest
    CompletableFuture<List<TextEdit>> onQuickFixForAllImport(TextDocumentIdentifier textDocument);

    @JsonRequest
    CompletableFuture<Void> onDidChangePackageDependencies(DependenciesChangeParam param);
}
