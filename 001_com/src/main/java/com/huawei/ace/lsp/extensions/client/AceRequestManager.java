/*
 * Extends the library request manager with the project-level requests this client sends to the
 * language server. Each method passes its parameters unchanged to the AceProjectService taken from
 * the server at construction and returns that service's future. Before forwarding, each method
 * checks that the service exists and that the inherited checkStatus passes; if not, it returns
 * either a new uncompleted future or null, depending on the method, so callers must handle both.
 * Watched-file changes are also dropped while the project's progress status is ING, and
 * incremental configuration changes first start a module-update progress task.
 */
package com.huawei.ace.lsp.extensions.client;

import com.google.gson.JsonObject;
import com.huawei.ace.lsp.AceLspDidChangeWatchedFileParams;
import com.huawei.ace.lsp.extensions.CheckCppElementParam;
import com.huawei.ace.lsp.extensions.CheckCppElementResult;
import com.huawei.ace.lsp.extensions.CheckCurrentlyEditFilesParams;
import com.huawei.ace.lsp.extensions.DependenciesChangeParam;
import com.huawei.ace.lsp.extensions.FileOrDirMoveParams;
import com.huawei.ace.lsp.extensions.FileOrDirReferenceParam;
import com.huawei.ace.lsp.extensions.InspectCodeDetails;
import com.huawei.ace.lsp.extensions.InspectCodeParams;
import com.huawei.ace.lsp.extensions.PathsInfo;
import com.huawei.ace.lsp.extensions.TextDocumentPositionDebugParams;
import com.huawei.ace.lsp.extensions.UpdateCompletionSettingParams;
import com.huawei.ace.lsp.extensions.server.AceExtendedLangServer;
import com.huawei.ace.lsp.extensions.server.AceProjectService;
import com.huawei.ace.utils.LanguageServerUtil;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.CompletionItem;
import org.eclipse.lsp4j.CompletionList;
import org.eclipse.lsp4j.DidChangeConfigurationParams;
import org.eclipse.lsp4j.ExecuteCommandParams;
import org.eclipse.lsp4j.ImplementationParams;
import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.PrepareRenameParams;
import org.eclipse.lsp4j.ReferenceParams;
import org.eclipse.lsp4j.ServerCapabilities;
import org.eclipse.lsp4j.TextDocumentPositionParams;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.eclipse.lsp4j.jsonrpc.services.JsonRequest;
import org.eclipse.lsp4j.services.LanguageClient;
import org.eclipse.lsp4j.services.LanguageServer;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.DefaultRequestManager;
import org.wso2.lsp4intellij.client.languageserver.serverdefinition.ProgressConfig;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;

/**
 * AceRequestManager
 */
public class AceRequestManager extends DefaultRequestManager {

    /**
     * Set only when the server is an AceExtendedLangServer; while it is null, every method here
     * takes its early-return path.
     */
    private AceProjectService aceProjectService;

    public AceRequestManager(LanguageServerWrapper wrapper, LanguageServer server, LanguageClient client,
                             ServerCapabilities serverCapabilities) {
        super(wrapper, server, client, serverCapabilities);
        if (server instanceof AceExtendedLangServer) {
            aceProjectService = ((AceExtendedLangServer) server).getAceProjectService();
        }
    }

    public CompletableFuture<InspectCodeDetails[]> onInspectCode(InspectCodeParams inspectCodeParams) {
        if (aceProjectService == null || !checkStatus()) {
            // When the guard fails, the caller gets a new future that nothing in this class ever
            // completes.
            return new CompletableFuture<>();
        }
        return aceProjectService.onInspectCode(inspectCodeParams);
    }

    @SuppressWarnings("Unused")
    @JsonRequest
    public CompletableFuture<Location[]> onFileOrDirReference(FileOrDirReferenceParam fileOrDirReferenceParam) {
        if (aceProjectService == null || !checkStatus()) {
            // As in onInspectCode, a failed guard returns an uncompleted future here rather than
            // null.
            return new CompletableFuture<>();
        }
        return aceProjectService.onFileOrDirReference(fileOrDirReferenceParam);
    }

    @SuppressWarnings("Unused")
    @JsonRequest
    public CompletableFuture<List<? extends LspLocation>> onFindUsages(ReferenceParams referenceParams) {
        if (aceProjectService == null || !checkStatus()) {
            // Unlike the inspect, reference, watched-file and move requests, a failed guard here
            // returns null instead of a future.
            return null;
        }
        return aceProjectService.onFindUsages(referenceParams);
    }

    @SuppressWarnings("Unused")
    @JsonRequest
    public CompletableFuture<Void> onFindUsagesCancel(TextDocumentPositionParams params) {
        if (aceProjectService == null || !checkStatus()) {
            return null;
        }
        return aceProjectService.onFindUsagesCancel(params);
    }

    @JsonRequest
    public CompletableFuture<Void> onImplementationCancel(ImplementationParams params) {
        if (aceProjectService == null || !checkStatus()) {
            return null;
        }
        return aceProjectService.onImplementationCancel(params);
    }

    @JsonRequest
    public CompletableFuture<Void> onDidAceChangeWatchedFiles(AceLspDidChangeWatchedFileParams params) {
        // The status is looked up by project URI before the guard; while it is ING, the change is
        // not forwarded and an uncompleted future is returned.
        ProgressConfig.Status status = LspProgressManager.getInstance().getStatus(params.getProjectUri());
        if (aceProjectService == null || !checkStatus() || status == ProgressConfig.Status.ING) {
            return new CompletableFuture<>();
        }
        return aceProjectService.onDidAceChangeWatchedFiles(params);
    }

    @JsonRequest
    public CompletableFuture<PathsInfo[]> onFileOrDirMove(FileOrDirMoveParams fileOrDirMoveParams) {
        if (aceProjectService == null || !checkStatus()) {
            return new CompletableFuture<>();
        }
        return aceProjectService.onFileOrDirMove(fileOrDirMoveParams);
    }

    @SuppressWarnings("Unused")
    @JsonRequest
    public CompletableFuture<Either<List<CompletionItem>, CompletionList>> onCompletionWithDebug(
        TextDocumentPositionDebugParams debugParams) {
        if (aceProjectService == null || !checkStatus()) {
            return null;
        }

        return aceProjectService.onCompletionWithDebug(debugParams);
    }

    @SuppressWarnings("Unused")
    @JsonRequest
    public CompletableFuture<Void> onDidChangeConfigurationIncrementally(DidChangeConfigurationParams params) {
        if (aceProjectService == null || !checkStatus()) {
            return null;
        }
        // The module-update progress task starts before the change reaches the server;
        // AceLanguageClient.onModuleUpdateFinish later passes the server's result to the same
        // progress manager.
        LspProgressManager.getInstance().startTaskForUpdatingModules(getWrapper());
        return aceProjectService.onDidChangeConfigurationIncrementally(params);
    }

    /**
     * checkCurrentlyEditFile
     * @param filesParams filesParams
     * @return CompletableFuture
     */
    @JsonRequest
    @SuppressWarnings("Unused")
    public CompletableFuture<Void> onCheckCurrentlyEditFile(CheckCurrentlyEditFilesParams filesParams) {
        // AceLanguageClient's highlight-setting listener calls this with the URI of the file whose
        // setting changed and does not wait on the returned future.
        if (aceProjectService == null || !checkStatus()) {
            return null;
        }
        return aceProjectService.onCheckCurrentlyEditFile(filesParams);
    }

    /**
     * onCheckCurrentlyCppElement
     *
     * @param elementParam elementParam
     * @return CompletableFuture
     */
    @JsonRequest
    @SuppressWarnings("Unused")
    public CompletableFuture<CheckCppElementResult> onCheckCurrentlyCppElement(CheckCppElementParam elementParam) {
        if (aceProjectService == null || !checkStatus()) {
            return null;
        }
        return aceProjectService.onCheckCurrentlyCppElement(elementParam);
    }

    @SuppressWarnings("unused")
    @JsonRequest
    public CompletableFuture<Void> onUpdateCompletionSetting(UpdateCompletionSettingParams params) {
        if (aceProjectService == null || !checkStatus()) {
            return null;
        }
        return aceProjectService.onUpdateCompletionSetting(params);
    }

    /**
     * Implement prepareRename with the custom return type, {@link ArkPrepareRenameResult}
     *
     * @param params params
     * @return arkPrepareRenameResult
     */
    @SuppressWarnings("Unused")
    @JsonRequest
    public CompletableFuture<ArkPrepareRenameResult> onPrepareRename(PrepareRenameParams params) {
        if (aceProjectService == null || !checkStatus()) {
            return null;
        }
        return aceProjectService.onPrepareRename(params);
    }

    @SuppressWarnings("Unused")
    @JsonRequest
    public CompletableFuture<JsonObject> onRename(ArkRenameParam params) {
        // Sends the extended rename parameters, which carry the scope and the strings and comments
        // flags; the result is the service's raw Gson JSON object.
        if (aceProjectService == null || !checkStatus()) {
            return null;
        }
        return aceProjectService.onRename(params);
    }

    @SuppressWarnings("Unused")
    @JsonRequest
    public CompletableFuture<Void> onRenameCancel(TextDocumentPositionParams params) {
        if (aceProjectService == null || !checkStatus()) {
            return null;
        }

        return aceProjectService.onRenameCancel(params);
    }

    @Override
    public CompletableFuture<Object> executeCommand(ExecuteCommandParams params) {
        if (aceProjectService == null || !checkStatus()) {
            return null;
        }
        // The command is handed to LanguageServerUtil together with the service, and null is
        // returned on every path, so no result reaches the caller through this method.
        LanguageServerUtil.executeCommand(aceProjectService, params);
        return null;
    }

    @JsonRequest
    public CompletableFuture<Void> onDidChangePackageDependencies(DependenciesChangeParam dependenciesChangeParam) {
        // The dependency change goes to the service only when the same service and status guard
        // passes.
        if (aceProjectService == null || !checkStatus()) {
            return null;
        }
        return aceProjectService.onDidChangePackageDependencies(dependenciesChangeParam);
    }
}
