/*
 * Receives diagnostics and custom notifications from the language server and turns them into
 * editor annotations and per-project results. For js, ts and ets files, mergeDiagnostics holds a
 * first batch in diagnosticMap under a lock until a batch with another document version arrives,
 * then publishDiagnostics annotates the combined list in every editor of the file; other file
 * types are annotated at once. The per-file highlighting setting decides whether an editor gets
 * the diagnostics or an empty list, and a change of it sends the file back to the server through
 * AceRequestManager. Find-usages, implementation, rename and module progress results go to
 * project-level managers.
 */
package com.huawei.ace.lsp.extensions.client;

import com.alibaba.fastjson.JSON;
import com.google.gson.internal.LinkedTreeMap;
import com.huawei.ace.lsp.extensions.CheckCurrentlyEditFilesParams;
import com.huawei.ace.lsp.extensions.client.annotator.AceLspAnnotator;
import com.huawei.ace.lsp.extensions.client.annotator.CustomAnnotator;
import com.huawei.ace.utils.LanguageServerUtil;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.codeInsight.daemon.impl.analysis.FileHighlightingSettingListener;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightingSettingsPerFile;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PathUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.ConfigurationParams;
import org.eclipse.lsp4j.Diagnostic;
import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.PublishDiagnosticsParams;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.client.ClientContext;
import org.wso2.lsp4intellij.client.DefaultLanguageClient;
import org.wso2.lsp4intellij.editor.DocumentEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * Description: AceLanguageClient
 */
public class AceLanguageClient extends DefaultLanguageClient implements LspLanguageClient {
    /**
     * Key in the find-usages and implementation notification maps whose value holds the list of
     * locations.
     */
    private static final String LOCATION_INFO = "locationInfo";

    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(AceLanguageClient.class));

    /**
     * Extensions accepted by the highlight-setting listener; a setting change on a file of any
     * other type sends nothing to the server.
     */
    private static final String[] VALID_FILES = {"js", "ts", "ets", "hml", "css", "json"};

    /**
     * Extensions whose diagnostics mergeDiagnostics combines from two published batches; any other
     * extension, such as hml or css, is annotated as soon as its single batch arrives.
     */
    private static final Set<String> FILE_EXTENSIONS_OF_RECEIVED_TWICE = new HashSet<>(
            Arrays.asList("js", "ts", "ets"));

    /**
     * First batches waiting for their partner, keyed by sanitized URI and then by document
     * version; every read and write is done while synchronized on this map.
     */
    private final Map<String, Map<Integer, List<Diagnostic>>> diagnosticMap = new HashMap<>();

    /**
     * Per-project highlighting lookup; it stays null when the context had no project at
     * construction, and publishDiagnostics then hands every editor an empty diagnostic list.
     */
    private HighlightingSettingsPerFile highlightingSettingsPerFile;

    public AceLanguageClient(ClientContext context) {
        super(context);
        registerHighlightSettingsListener();
    }

    @Override
    public CompletableFuture<List<Object>> configuration(ConfigurationParams configurationParams) {
        // Answers every workspace configuration request with an empty list, completed on the
        // common fork-join pool, however many items were asked for.
        return CompletableFuture.supplyAsync(ArrayList::new);
    }

    /**
     * Merges the received diagnostics and annotates them in every editor of the file.
     *
     * @param publishDiagnosticsParams publishDiagnosticsParams
     */
    @Override
    public void publishDiagnostics(PublishDiagnosticsParams publishDiagnosticsParams) {
        long start = System.currentTimeMillis();
        String uri = FileUtils.sanitizeURI(publishDiagnosticsParams.getUri());
        // This synchronized wrapper is the list mergeDiagnostics stores for a first batch and
        // later appends the second batch into.
        List<Diagnostic> diagnostics = Collections.synchronizedList(publishDiagnosticsParams.getDiagnostics());

        // A null result means the batch was only stored while its partner is still awaited, so no
        // editor is touched yet.
        List<Diagnostic> diagnosticsClone = mergeDiagnostics(uri, diagnostics, publishDiagnosticsParams.getVersion());
        if (diagnosticsClone == null) {
            return;
        }

        // Each open editor of the file gets its own annotation pass through its own event manager.
        Collection<Editor> editors = Arrays.asList(FileUtils.editorsForFile(FileUtils.uriToVfs(uri)));
        for (Editor editor : editors) {
            AceEditorEventManager manager = ObjectUtils.tryCast(EditorEventManagerBase.forEditor(editor),
                    AceEditorEventManager.class);
            if (manager == null) {
                LOG.warn("manager is null or is not AceEditorEventManager");
                continue;
            }

            Project project = manager.getProject();
            // A closed project ends the whole call and skips any remaining editors, whereas the
            // other checks only skip the current editor.
            if (!project.isOpen()) {
                LOG.warn("project is closed");
                return;
            }

            // The PSI lookup runs in a read action; a disposed project or editor yields null, and
            // that editor is skipped.
            PsiFile file = ApplicationManager.getApplication().runReadAction((Computable<PsiFile>) () -> {
                if (project.isDisposed() || editor.isDisposed()) {
                    LOG.warn(String.format(Locale.ROOT, "project.disposed = %b, editor.disposed = %b",
                        project.isDisposed(), editor.isDisposed()));
                    return null;
                }
                return PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
            });
            if (file == null) {
                LOG.warn("file is null");
                continue;
            }

            // Highlighting counts as wanted only when the settings exist and allow this file;
            // otherwise the list is replaced with an empty one, and because the variable lives
            // outside the loop, later editors in this call also receive the empty list.
            boolean isNeedToHighlight = ApplicationManager.getApplication().runReadAction(
                (Computable<Boolean>) () -> Optional.ofNullable(highlightingSettingsPerFile)
                    .filter(settings -> settings.shouldHighlight(file)).isPresent()
            );
            if (!isNeedToHighlight) {
                diagnosticsClone = new ArrayList<>();
            }

            // The annotator is created once per event manager and stored back, so later publishes
            // for that editor reuse it.
            CustomAnnotator lspAnnotator = manager.getLspAnnotator();
            if (lspAnnotator == null) {
                lspAnnotator = new AceLspAnnotator();
            }

            lspAnnotator.doAnnotation(manager, file, diagnosticsClone);
            manager.setLspAnnotator(lspAnnotator);
        }

        // Only publishes slower than the threshold are logged, and the count shown is that of the
        // incoming batch, not of the merged list.
        long duration = System.currentTimeMillis() - start;
        if (duration > LogThreshold.PUBLISH_DIAGNOSTICS.getThreshold()) {
            LOG.info(String.format(Locale.ROOT, "Publish %d diagnostics took %d ms", diagnostics.size(), duration));
        }
    }

    /**
     * Pairs the two diagnostic batches sent for a js, ts or ets file. Example: version 5 of a.ets
     * arrives with 2 diagnostics, is stored, and null is returned; then version 6 arrives with 3,
     * the entry is removed, and the stored list grows to 5 and is returned. Other extensions pass
     * through unchanged, and a null return tells the caller to annotate nothing yet.
     */
    @Nullable
    private List<Diagnostic> mergeDiagnostics(String uri, List<Diagnostic> diagnostics, Integer version) {
        if (!FILE_EXTENSIONS_OF_RECEIVED_TWICE.contains(PathUtil.getFileExtension(uri))) {
            return diagnostics;
        }
        // Without a version the batches cannot be paired, so an empty list is returned and the
        // file's diagnostics are cleared.
        if (version == null) {
            LOG.warn(String.format(
                    Locale.ROOT,
                    "mergeDiagnostics fail, version is null, will clear all errors, uri=%s",
                    uri
            ));
            return new ArrayList<>();
        }

        synchronized (diagnosticMap) {
            Map<Integer, List<Diagnostic>> fileDiagnostics = diagnosticMap.get(uri);
            // First batch for this URI: it is stored and null is returned, so nothing is shown
            // until a second batch arrives.
            if (fileDiagnostics == null || fileDiagnostics.isEmpty()) {
                fileDiagnostics = new HashMap<>();
                fileDiagnostics.put(version, diagnostics);
                diagnosticMap.put(uri, fileDiagnostics);
                return null;
            } else if (fileDiagnostics.size() == 1) {
                Integer firstVersion = fileDiagnostics.keySet().iterator().next();
                List<Diagnostic> currentDiagnostics = fileDiagnostics.entrySet().iterator().next().getValue();
                // A repeated version replaces the stored batch and keeps waiting; two publishes of
                // version 5 leave only the later list stored.
                if (version.equals(firstVersion)) {
                    LOG.warn(String.format(
                            Locale.ROOT,
                            "fileDiagnostics error, exist same version, version=%d, second version=%d",
                            firstVersion, version
                    ));
                    fileDiagnostics.put(version, diagnostics);
                    diagnosticMap.put(uri, fileDiagnostics);
                    return null;
                } else {
                    // The entry is removed before returning so the next pair starts fresh, and the
                    // new batch is appended to the stored list, which becomes the result.
                    diagnosticMap.remove(uri);
                    currentDiagnostics.addAll(diagnostics);
                    return currentDiagnostics;
                }
            } else {
                // With more than one stored version no pairing is made; an empty list is returned
                // and the map entry is left in place.
                LOG.warn(String.format(
                        Locale.ROOT,
                        "mergeDiagnostics error, fileDiagnostics size is %d, uri=%s",
                        fileDiagnostics.size(),
                        uri
                ));
                return new ArrayList<>();
            }
        }
    }

    /**
     * On Find Usages
     * @param map map
     */
    @Override
    public void onFindUsages(LinkedTreeMap map) {
        List<LspLocation> list = new ArrayList<>();
        if (map.containsKey(LOCATION_INFO)) {
            // The value is written back to JSON text and reparsed with fastjson into typed
            // locations; a missing key or a null parse leaves an empty list, so the manager
            // receives a non-null list.
            list = JSON.parseArray(JSON.toJSONString(map.get(LOCATION_INFO)), LspLocation.class);
            if (list == null) {
                list = new ArrayList<>();
            }
        }
        // The result is dropped when the context has no project.
        Project project = getContext().getProject();
        if (project != null) {
            FindUsagesNotificationManager.getInstance(project).setFindUsagesResult(list);
        }
    }

    /**
     * On Implementation
     * @param map map
     */
    @Override
    public void onImplementation(LinkedTreeMap map) {
        List<Location> list = new ArrayList<>();
        if (map.containsKey(LOCATION_INFO)) {
            // Same JSON round trip as onFindUsages, but parsed into LSP4J Location objects.
            list = JSON.parseArray(JSON.toJSONString(map.get(LOCATION_INFO)), Location.class);
            if (list == null) {
                list = new ArrayList<>();
            }
        }
        Project project = getContext().getProject();
        if (project != null) {
            GoToImplementationManager.getInstance(project).setImplementationResult(list);
        }
    }

    private void registerHighlightSettingsListener() {
        Project project = getContext().getProject();
        // With no project, the settings field stays null and no listener is registered.
        if (project == null) {
            LOG.warn("register highlight settings listener,but the project is null.");
            return;
        }
        highlightingSettingsPerFile = HighlightingSettingsPerFile.getInstance(project);
        // On a setting change, a file of a supported type is sent to the server for checking as a
        // one-element list holding its URI.
        FileHighlightingSettingListener fileHighlightingSettingListener = (root, setting) -> {
            LOG.info(String.format(Locale.ROOT, "highlighting setting change: %s", setting));
            // An element with no containing file, or whose file has no virtual file, is ignored.
            VirtualFile virtualFile = Optional.ofNullable(root.getContainingFile()).map(PsiFile::getVirtualFile).orElse(null);
            if (virtualFile == null) {
                LOG.info("highlighting setting change, but virtualFile is null.");
                return;
            }
            if (!FileUtils.isFileSupported(virtualFile, AceLanguageClient.VALID_FILES)) {
                LOG.info(String.format(Locale.ROOT, "%s file is not processed", virtualFile.getName()));
                return;
            }

            // notify check currently edit file
            AceRequestManager aceRequestManager = LanguageServerUtil.getAceRequestManager(project);
            // A null request manager leaves the change unsent.
            if (aceRequestManager == null) {
                return;
            }
            CheckCurrentlyEditFilesParams currentlyEditFilesParams = new CheckCurrentlyEditFilesParams();
            currentlyEditFilesParams.setFilePaths(List.of(FileUtils.VFSToURI(virtualFile)));
            aceRequestManager.onCheckCurrentlyEditFile(currentlyEditFilesParams);
        };
        // The subscription is made once, from the constructor, on the project's message bus.
        project.getMessageBus().connect()
                .subscribe(FileHighlightingSettingListener.SETTING_CHANGE, fileHighlightingSettingListener);
    }

    @Override
    public void onModuleInitFinish(Object isSuccess) {
        Project project = getContext().getProject();
        if (project == null) {
            LOG.warn(String.format(Locale.ROOT, "moduleInitFinish %s, project is null", isSuccess));
            return;
        }
        LOG.info(String.format(Locale.ROOT, "moduleInitFinish %s, project=%s", isSuccess, project));
        // Only a Boolean TRUE counts as success; any other value, including null or the string
        // "true", is passed on as failure.
        LspProgressManager.getInstance().onModuleInitFinish(project, Boolean.TRUE.equals(isSuccess));
    }

    @Override
    public void onModuleUpdateFinish(Object isSuccess) {
        Project project = getContext().getProject();
        if (project == null) {
            LOG.warn(String.format(Locale.ROOT, "moduleUpdateFinish %s, project is null", isSuccess));
            return;
        }
        LOG.info(String.format(Locale.ROOT, "moduleUpdateFinish %s, project=%s", isSuccess, project));
        LspProgressManager.getInstance().onModuleUpdateFinish(project, Boolean.TRUE.equals(isSuccess));
    }

    @Override
    public void onForceOpenFile(LinkedTreeMap map) {
        LOG.warn(String.format(Locale.ROOT, "onForceOpenFile: %s", map.toString()));
        String uri = getUri(map);
        // An empty URI, from a null map or a missing "uri" key, stops here.
        if (StringUtil.isEmpty(uri)) {
            LOG.warn("onForceOpenFile uri is empty");
            return;
        }
        // Reopening goes through the event manager registered for this URI; when none is found,
        // only a warning is logged.
        DocumentEventManager documentEventManager = DocumentEventManager.getDocumentEventManager(uri);
        if (documentEventManager != null) {
            documentEventManager.documentReopen();
        } else {
            LOG.warn(String.format(Locale.ROOT, "onForceOpenFile get DocumentEventManager fail, %s", uri));
        }
    }

    /**
     * Description: getUri
     * @param map map
     * @return String
     */
    private String getUri(LinkedTreeMap map) {
        // Any non-null "uri" value is turned into text with toString; a null map or an absent key
        // gives the empty string.
        return Optional.ofNullable(map)
                .map(tempMap -> tempMap.get("uri"))
                .map(Object::toString)
                .orElse("");
    }

    /**
     * On rename
     *
     * @param renameResult RenameResult in arkts
     */
    @Override
    public void onRename(ArkWorkspaceEdit renameResult) {
        // A null change set is logged but still passed on to the rename manager.
        if (renameResult.getChanges() == null) {
            LOG.warn("changes in onRename is null.");
        }
        Project project = getContext().getProject();
        if (project != null) {
            RenameNotificationManager.getInstance(project).setRenameResult(renameResult.getChanges());
        }
    }
}
