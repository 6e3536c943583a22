/*
 * Sends workspace-symbol requests to every initialized language server registered for a project
 * and turns the replies into navigation items or PSI files. workspaceSymbols and workspaceFiles
 * share one pipeline. Each server goes through collectSymbol, which tags the request with the
 * QueryKind name, waits up to 20 seconds, filters by symbol kind and pairs each symbol with its
 * server definition. The pairs are then mapped by createNavigationItem or createFileItem, and
 * nulls are dropped. Servers that time out or fail are reported to their wrapper and contribute
 * nothing.
 */
package com.huawei.ideacpp.psi.contribution;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.SymbolInformation;
import org.eclipse.lsp4j.SymbolKind;
import org.eclipse.lsp4j.WorkspaceSymbolParams;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.ServerStatus;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;
import org.wso2.lsp4intellij.client.languageserver.serverdefinition.LanguageServerDefinition;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.contributors.icon.LSPIconProvider;
import org.wso2.lsp4intellij.contributors.label.LSPLabelProvider;
import org.wso2.lsp4intellij.contributors.symbol.LSPNavigationItem;
import org.wso2.lsp4intellij.contributors.symbol.WorkspaceSymbolProvider;
import org.wso2.lsp4intellij.requests.Timeouts;
import org.wso2.lsp4intellij.utils.FileUtils;
import org.wso2.lsp4intellij.utils.GUIUtils;

public class ExtendWorkspaceSymbolProvider extends WorkspaceSymbolProvider {

    /**
     * The logger is keyed on the parent class, so these warnings appear under
     * WorkspaceSymbolProvider's log category.
     */
    private static final Logger LOG = Logger.getInstance(WorkspaceSymbolProvider.class);

    public List<LSPNavigationItem> workspaceSymbols(String name, Project project, QueryKind queryKind) {
        // Servers are looked up by the project's URI; a project with no registered servers yields
        // an empty set and therefore an empty list.
        Set<LanguageServerWrapper> servers = IntellijLanguageClient.getProjectToLanguageWrappers()
                .getOrDefault(FileUtils.projectToUri(project), Collections.emptySet());
        // These plain params carry only the query text; collectSymbol rewraps them together with
        // the query kind.
        WorkspaceSymbolParams p = new WorkspaceSymbolParams(name);
        // Servers not yet INITIALIZED are skipped. The stream visits servers one after another, so
        // with three slow servers the call can block for up to 60 seconds. Symbols whose location
        // has no file map to null and are removed.
        return servers.stream().filter(s -> s.getStatus() == ServerStatus.INITIALIZED).flatMap(server -> collectSymbol(server, server.getRequestManager(), p, queryKind)).map(server -> createNavigationItem(server, project)).filter(Objects::nonNull).collect(Collectors.toList());
    }

    public List<PsiFile> workspaceFiles(String name, Project project) {
        Set<LanguageServerWrapper> servers = IntellijLanguageClient.getProjectToLanguageWrappers()
                .getOrDefault(FileUtils.projectToUri(project), Collections.emptySet());
        WorkspaceSymbolParams p = new WorkspaceSymbolParams(name);
        // Same pipeline as workspaceSymbols, but always with QueryKind.FILE, so only File-kind
        // symbols survive and each maps to the PsiFile at its location.
        return servers.stream().filter(s -> s.getStatus() == ServerStatus.INITIALIZED).flatMap(server -> collectSymbol(server, server.getRequestManager(), p, QueryKind.FILE)).map(server -> createFileItem(server, project)).filter(Objects::nonNull).collect(Collectors.toList());
    }

    private Stream<LSPSymbolResult> collectSymbol(LanguageServerWrapper wrapper, RequestManager requestManager, WorkspaceSymbolParams p, QueryKind queryKind) {
        ExtendWorkspaceSymbolParams params = new ExtendWorkspaceSymbolParams(p.getQuery(), queryKind.name());
        CompletableFuture<List<? extends SymbolInformation>> request = requestManager.symbol(params);
        // A null future is treated as no answer, and this server adds nothing.
        if (request == null) {
            return Stream.empty();
        }
        try {
            // Blocks the calling thread for up to 20000 ms waiting for this one server.
            List<? extends SymbolInformation> symbolInformations = request.get(20000, TimeUnit.MILLISECONDS);
            // A reply in time is reported under the SYMBOLS timeout category, including for FILE
            // queries.
            wrapper.notifySuccess(Timeouts.SYMBOLS);
            // Results are filtered locally by kind as well; for example, a SYMBOLS query drops any
            // File-kind symbol the server returns.
            return symbolInformations.stream().filter(symbol -> filterCollectResult(queryKind, symbol.getKind())).map(si -> new LSPSymbolResult(si, wrapper.getServerDefinition()));
        } catch (TimeoutException te) {
            LOG.warn("Collect symbol timeout");
            // A timeout counts only as a failed request for the wrapper.
            wrapper.notifyFailure(Timeouts.SYMBOLS);
        } catch (ExecutionException | InterruptedException e) {
            LOG.warn("Collect symbol error");
            // Execution and interruption errors mark the whole server as crashed, a stronger
            // outcome than a timeout.
            wrapper.crashed(e);
        }
        return Stream.empty();
    }

    @Nullable
    private LSPNavigationItem createNavigationItem(LSPSymbolResult result, Project project) {
        SymbolInformation information = result.getSymbolInformation();
        Location location = information.getLocation();

        try {
            // An IllegalArgumentException from the URI conversion is logged below and the symbol
            // is dropped.
            VirtualFile file = FileUtils.uriToVfs(location.getUri());
            if (file == null) {
                return null;
            }
            // Icon and label providers are chosen from the symbol's own server definition, so each
            // server's symbols are rendered by its own providers.
            LSPIconProvider iconProviderFor = GUIUtils.getIconProviderFor(result.getDefinition());
            LSPLabelProvider labelProvider = GUIUtils.getLabelProviderFor(result.getDefinition());
            // The item points at the start of the symbol's range, using the zero-based line and
            // character numbers that LSP positions use.
            return new LSPNavigationItem(labelProvider.symbolNameFor(information, project),
                    labelProvider.symbolLocationFor(information, project),
                    iconProviderFor.getSymbolIcon(information),
                    project, file, location.getRange().getStart().getLine(), location.getRange().getStart().getCharacter());
        } catch (IllegalArgumentException iae) {
            LOG.warn("Uri is not absolute.");
        }

        return null;
    }

    /**
     * CLASSES keeps Class, Struct and Enum; SYMBOLS keeps everything except File; FILE keeps only
     * File; any other kind keeps every symbol.
     */
    private boolean filterCollectResult(QueryKind queryKind, SymbolKind symbolKind) {
        switch (queryKind) {
            case CLASSES:
                return symbolKind == SymbolKind.Class
                        || symbolKind == SymbolKind.Struct
                        || symbolKind == SymbolKind.Enum;
            case SYMBOLS:
                return symbolKind != SymbolKind.File;
            case FILE:
                return symbolKind == SymbolKind.File;
            default:
                return true;
        }
    }

    @Nullable
    private PsiFile createFileItem(LSPSymbolResult result, Project project) {
        SymbolInformation information = result.getSymbolInformation();
        Location location = information.getLocation();

        VirtualFile file;
        try {
            // Only the conversion sits inside the try block, so the later findFile call is outside
            // this catch.
            file = FileUtils.uriToVfs(location.getUri());
        } catch (IllegalArgumentException iae) {
            LOG.warn("Uri is not absolute.");
            return null;
        }

        if (file != null) {
            // findFile may still return null; the caller's nonNull filter removes such results.
            return PsiManager.getInstance(project).findFile(file);
        }

        return null;
    }

    /**
     * Pairs a symbol with the definition of the server that returned it, so providers can still be
     * chosen per server after the per-server streams are flattened together.
     */
    private static class LSPSymbolResult {
        private SymbolInformation symbolInformation;
        private LanguageServerDefinition definition;

        public LSPSymbolResult(SymbolInformation symbolInformation, LanguageServerDefinition definition) {
            this.symbolInformation = symbolInformation;
            this.definition = definition;
        }

        public SymbolInformation getSymbolInformation() {
            return symbolInformation;
        }

        public LanguageServerDefinition getDefinition() {
            return definition;
        }
    }
}
