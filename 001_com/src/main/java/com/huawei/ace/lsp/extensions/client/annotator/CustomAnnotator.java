/*
 * Turns language-server diagnostics into editor highlights, and attaches the server's code actions
 * as quick fixes for the diagnostics under the caret. doAnnotation stores the diagnostic list,
 * clears the annotation cache and queues setHighlightsInfo on the EDT. That step builds one
 * Annotation per usable diagnostic, repaints the whole document and then calls registerFix for the
 * caret. registerFix picks the tsCheck diagnostics covering the caret and skips repeats and rapid
 * duplicates. It then fetches code actions off the EDT and re-registers fixes and repaints back on
 * the EDT. The diagnostics list, annotationMap and currentDiagnostics are shared by these steps,
 * and subclasses only add data from each diagnostic's data payload.
 */
package com.huawei.ace.lsp.extensions.client.annotator;

import com.huawei.ace.utils.LogThreshold;
import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.UpdateHighlightersUtil;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.concurrency.EdtExecutorService;
import com.intellij.xml.util.XmlStringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.eclipse.lsp4j.CodeAction;
import org.eclipse.lsp4j.CodeActionContext;
import org.eclipse.lsp4j.CodeActionParams;
import org.eclipse.lsp4j.Command;
import org.eclipse.lsp4j.Diagnostic;
import org.eclipse.lsp4j.jsonrpc.JsonRpcException;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.contributors.fixes.LSPCommandFix;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.requests.Timeout;
import org.wso2.lsp4intellij.requests.Timeouts;
import org.wso2.lsp4intellij.utils.DocumentUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * ArkUI client Annotator
 */
public abstract class CustomAnnotator {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(CustomAnnotator.class));
    /**
     * Throttle window in milliseconds: registerFix ignores a request for an equal diagnostic list
     * made less than this long after the last one.
     */
    private static final int DURATION = 100;
    /**
     * File names that are never annotated; setHighlightsInfo returns before touching the daemon or
     * highlighters for them.
     */
    private static final Set<String> TEST_RUNNER_JEST_CONFIG_FILE_NAMES = new HashSet<>(
            Arrays.asList("jest.config.js", "sdkSetup.js"));
    /**
     * Only diagnostics whose source equals this value are considered for quick fixes by
     * filterDiagnostic.
     */
    private static final String TS_CHECK = "tsCheck";
    /**
     * Maps each diagnostic to the annotation built for it. It is filled on the EDT and cleared by
     * every doAnnotation, so quick-fix work started before a newer doAnnotation finds no
     * annotation and stops.
     */
    private final Map<Diagnostic, Annotation> annotationMap = new ConcurrentHashMap<>();

    /**
     * Latest full list from doAnnotation, read by filterDiagnostic and
     * getOtherHighlightInfoInRange.
     */
    private List<Diagnostic> diagnostics = new ArrayList<>();

    private final EdtExecutorService myEdtExecutorService = EdtExecutorService.getInstance();

    /**
     * Time of the last fix request per diagnostic list; keys compare with List.equals, so an equal
     * list built anew on a later call hits the same entry.
     */
    private final Map<List<Diagnostic>, Long> latelyTimeMap = new ConcurrentHashMap();

    /**
     * Caret diagnostics whose fixes were last requested; registerFix compares against it to skip
     * repeats, and resetCurrentDiagnostic drops it once the caret leaves any of them.
     */
    private List<Diagnostic> currentDiagnostics;

    public void doAnnotation(@NotNull EditorEventManager manager, @NotNull PsiFile file,
            @NotNull List<Diagnostic> diagnostics) {
        this.diagnostics = diagnostics;
        // Cached annotations belong to the previous list, so they are discarded here and rebuilt
        // when the queued task runs.
        annotationMap.clear();
        // Highlighter updates and caret reads are done on the EDT, so the work is queued there
        // instead of running on the caller's thread.
        myEdtExecutorService.execute(() -> setHighlightsInfo(manager, file, diagnostics));
    }

    /**
     * Set highlightersInfo
     *
     * @param diagnostics diagnostics info
     */
    private void setHighlightsInfo(EditorEventManager manager, PsiFile file, List<Diagnostic> diagnostics) {
        if (cancelAnnotation(file)) {
            return;
        }
        DaemonCodeAnalyzer.getInstance(file.getProject()).restart(file);
        ImmutablePair<EditorEventManager, List<HighlightInfo>> pair = getEditorEventManagerAndHighlights(manager,
                diagnostics);
        // The range spans 0 to the document length, so highlighters from the previous list in this
        // group are replaced across the whole document.
        UpdateHighlightersUtil.setHighlightersToEditor(pair.getKey().getProject(), pair.getKey().editor.getDocument(),
                0, pair.getKey().editor.getDocument().getTextLength(), pair.getValue(), null, 0);
        // Fixes are requested for the current caret position at once, so they are available
        // without the caret moving first.
        registerFix(manager, manager.editor.getCaretModel().getOffset());
    }

    /**
     * Determine whether the annotation needs to be cancelled
     *
     * @param file Current PsiFile
     * @return Flag to cancel annotation
     */
    private boolean cancelAnnotation(@NotNull PsiFile file) {
        return TEST_RUNNER_JEST_CONFIG_FILE_NAMES.contains(file.getName());
    }

    /**
     * Get editor event manager and highlights
     *
     * @param diagnostics diagnostics info
     * @return A key-value pair of eventmanager and highlights
     */
    @NotNull
    private ImmutablePair<EditorEventManager, List<HighlightInfo>> getEditorEventManagerAndHighlights(
            @NotNull EditorEventManager manager, @NotNull List<Diagnostic> diagnostics) {
        List<HighlightInfo> highlightInfos = new ArrayList<>();
        for (Diagnostic diagnostic : diagnostics) {
            if (diagnostic == null) {
                continue;
            }
            // A diagnostic without severity cannot be mapped to a highlight level, so it is logged
            // and skipped.
            if (diagnostic.getSeverity() == null) {
                LOG.warn(String.format(Locale.ROOT,
                        "Severity of diagnostic is null. The diagnostic is: %n%s", diagnostic));
                continue;
            }
            int startOffset = DocumentUtils.lspPosToOffset(manager.editor, diagnostic.getRange().getStart());
            int endOffset = DocumentUtils.lspPosToOffset(manager.editor, diagnostic.getRange().getEnd());
            // Diagnostics mapping to a negative start or ending before they start get no
            // annotation, so later lookups in annotationMap miss them.
            if (startOffset > endOffset || startOffset < 0) {
                continue;
            }
            // Annotation supports HTML, so escape HTML
            String message = getDiagnosticMessage(diagnostic);
            // The tooltip is escaped because getDiagnosticMessage may append text in angle
            // brackets; the plain message keeps the raw text.
            String tooltip = XmlStringUtil.wrapInHtml(XmlStringUtil.escapeString(message));
            Annotation annotation;
            // Error, Warning and Information map to IDE severities of the same name; any other
            // severity, such as Hint, becomes a weak warning.
            switch (diagnostic.getSeverity()) {
                case Error:
                    annotation = new Annotation(startOffset, endOffset,
                            HighlightSeverity.ERROR, message, tooltip);
                    break;
                case Warning:
                    annotation = new Annotation(startOffset, endOffset,
                            HighlightSeverity.WARNING, message, tooltip);
                    break;
                case Information:
                    annotation = new Annotation(startOffset, endOffset,
                            HighlightSeverity.INFORMATION, message, tooltip);
                    break;
                default:
                    annotation = new Annotation(startOffset, endOffset,
                            HighlightSeverity.WEAK_WARNING, message, tooltip);
                    break;
            }
            annotationMap.put(diagnostic, annotation);
            // The subclass hook runs before the highlight is derived, so anything it adds to the
            // annotation shows in the highlight.
            addAnnotationInfoByDiagnosticData(diagnostic.getData(), annotation);
            highlightInfos.add(HighlightInfo.fromAnnotation(annotation));
        }
        return new ImmutablePair<>(manager, highlightInfos);
    }

    /**
     * Fix current error highlight
     *
     * @param manager The EditorEventManager of current editor
     * @param offset The caret offset
     */
    public synchronized void registerFix(@NotNull EditorEventManager manager, int offset) {
        // Resetting first means that once the caret leaves the previous diagnostics, returning to
        // them is not treated as a repeat.
        resetCurrentDiagnostic(manager, offset);
        if (diagnostics == null) {
            return;
        }
        List<Diagnostic> diagnosticList = filterDiagnostic(manager, offset);
        // The same diagnostic objects in the same order mean fixes are already registered for this
        // position.
        if (isSameDiagnostics(diagnosticList)) {
            return;
        }
        Long latelyTime = latelyTimeMap.get(diagnosticList);
        // For example, a request at 1000 ms stores 1000; an equal list requested at 1050 is
        // dropped since 50 < 100, while one at 1100 proceeds.
        if (latelyTime != null && (System.currentTimeMillis() - latelyTime) < DURATION) {
            return;
        }
        latelyTimeMap.put(diagnosticList, System.currentTimeMillis());
        setHighlightersToEditor(manager, diagnosticList);
        // Stored even when the list is empty; setHighlightersToEditor then does nothing.
        currentDiagnostics = diagnosticList;
    }

    /**
     * Elements are compared with ==, so equal but distinct objects, as after a new doAnnotation,
     * count as different. An empty list never counts as the same.
     */
    private boolean isSameDiagnostics(@NotNull List<Diagnostic> diagnosticList) {
        if (diagnosticList.size() == 0 || currentDiagnostics == null
                || diagnosticList.size() != currentDiagnostics.size()) {
            return false;
        }
        for (int i = 0; i < diagnosticList.size(); i++) {
            if (diagnosticList.get(i) != currentDiagnostics.get(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Filter diagnostic at current offset
     *
     * @param manager The EditorEventManager of current editor
     * @param offset The caret offset
     * @return All diagnostics at current offset
     */
    private List<Diagnostic> filterDiagnostic(@NotNull EditorEventManager manager, int offset) {
        List<Diagnostic> allDiagnostic = new ArrayList<>();
        for (Diagnostic diagnostic : diagnostics) {
            // Only tsCheck diagnostics that carry a code are offered fixes.
            if (!TS_CHECK.equals(diagnostic.getSource())) {
                continue;
            }
            if (!isDiagnosticCodeValid(diagnostic.getCode())) {
                continue;
            }
            int startOffset = DocumentUtils.lspPosToOffset(manager.editor, diagnostic.getRange().getStart());
            int endOffset = DocumentUtils.lspPosToOffset(manager.editor, diagnostic.getRange().getEnd());
            // Both ends are inclusive. For example, a diagnostic spanning offsets 10 to 15 matches
            // a caret at 10 or at 15.
            if (offset >= startOffset && offset <= endOffset) {
                allDiagnostic.add(diagnostic);
            }
        }
        return allDiagnostic;
    }

    /**
     * Reset caret offset after move caret
     *
     * @param manager The EditorEventManager of current editor
     * @param offset The caret offset
     */
    private void resetCurrentDiagnostic(@NotNull EditorEventManager manager, int offset) {
        if (currentDiagnostics == null || currentDiagnostics.isEmpty()) {
            return;
        }
        // A single diagnostic that no longer covers the caret clears the whole set. For example,
        // with ranges 10–20 and 12–18, a caret at 19 clears it.
        for (Diagnostic currentDiagnostic : currentDiagnostics) {
            int startOffset = DocumentUtils.lspPosToOffset(manager.editor, currentDiagnostic.getRange().getStart());
            int endOffset = DocumentUtils.lspPosToOffset(manager.editor, currentDiagnostic.getRange().getEnd());
            if (offset >= startOffset && offset <= endOffset) {
                continue;
            }
            currentDiagnostics = null;
            return;
        }
    }

    /**
     * Update the highlighting and tooltip to the editor
     *
     * @param manager The EditorEventManager of current editor
     * @param diagnosticList The Diagnostic to be processed
     */
    private void setHighlightersToEditor(@NotNull EditorEventManager manager,
            @NotNull List<Diagnostic> diagnosticList) {
        if (diagnosticList.size() == 0) {
            return;
        }
        // The code-action request blocks for up to its timeout, so it runs on the application
        // pool; the result is applied back on the EDT.
        CompletableFuture.supplyAsync(() -> extractCodeActions(manager, diagnosticList),
                AppExecutorUtil.getAppExecutorService()).thenAcceptAsync(actionMap -> {
            // Old fixes are cleared first so that registering the new ones does not pile onto
            // fixes from an earlier request. A missing annotation means the cache was rebuilt
            // meanwhile, so the loop stops.
            for (Diagnostic diagnostic : diagnosticList) {
                Annotation annotation = annotationMap.get(diagnostic);
                if (annotation == null) {
                    LOG.warn("setHighlightersToEditor failed: Diagnostic not found annotation");
                    break;
                }
                if (annotation.getQuickFixes() != null) {
                    annotation.getQuickFixes().clear();
                }
            }
            // With no actions the cleared annotations are not repainted.
            if (actionMap.size() == 0) {
                return;
            }
            for (Diagnostic diagnostic : diagnosticList) {
                Annotation annotation = annotationMap.get(diagnostic);
                if (annotation == null) {
                    break;
                }
                List<IntentionAction> actions = actionMap.get(diagnostic);
                if (actions == null || actions.isEmpty()) {
                    continue;
                }
                registerFix(annotation, actions);
                // The repaint includes every annotation overlapping this one, because the whole
                // span is replaced and their highlights would otherwise be lost.
                List<HighlightInfo> highlightInfos = new ArrayList<>();
                highlightInfos.add(HighlightInfo.fromAnnotation(annotation));
                highlightInfos.addAll(getOtherHighlightInfoInRange(annotation));
                Document document = manager.editor.getDocument();
                // The span starts at text length and ends at 0 so the min and max yield the union.
                // For example, ranges 10–20 and 15–30 give 10–30.
                int startOffset = document.getTextLength();
                int endOffset = 0;
                for (HighlightInfo highlightInfo : highlightInfos) {
                    startOffset = Math.min(startOffset, highlightInfo.getStartOffset());
                    endOffset = Math.max(endOffset, highlightInfo.getEndOffset());
                }
                // A span outside the current document is logged, and the remaining diagnostics are
                // skipped.
                if (0 <= startOffset && startOffset <= endOffset && endOffset <= document.getTextLength()) {
                    UpdateHighlightersUtil.setHighlightersToEditor(manager.getProject(), document, startOffset,
                            endOffset, highlightInfos, null, 0);
                } else {
                    LOG.warn(String.format(Locale.ROOT,
                            "setHighlightersToEditor failed: Incorrect offsets: startOffset=%s, endOffset=%s, text length=%s",
                            startOffset, endOffset, document.getTextLength()));
                    break;
                }
            }
        }, myEdtExecutorService);
    }

    /**
     * Register fix to the diagnostic
     */
    private void registerFix(@NotNull Annotation annotation, @NotNull List<IntentionAction> actions) {
        for (IntentionAction action : actions) {
            annotation.registerFix(action);
        }
    }

    /**
     * Find highlights of other annotations overlapping the given annotation
     *
     * @param annotation The annotation of the current diagnostic
     * @return Highlights of the overlapping annotations
     */
    private List<HighlightInfo> getOtherHighlightInfoInRange(@NotNull Annotation annotation) {
        List<HighlightInfo> highlightInfos = new ArrayList<>();
        for (Diagnostic diagnostic : diagnostics) {
            Annotation ann = annotationMap.get(diagnostic);
            if (ann == null || ann == annotation) {
                continue;
            }
            // Overlap is inclusive. For example, an annotation at 5–10 overlaps one at 10–20,
            // while one at 5–9 does not.
            if (ann.getEndOffset() < annotation.getStartOffset() || ann.getStartOffset() > annotation.getEndOffset()) {
                continue;
            }
            highlightInfos.add(HighlightInfo.fromAnnotation(ann));
        }
        return highlightInfos;
    }

    /**
     * Obtain diagnostic message text
     *
     * @param diagnostic The diagnostic to be processed
     * @return Diagnostic message text
     */
    private String getDiagnosticMessage(Diagnostic diagnostic) {
        // For example, message "Cannot find name 'a'" with source tsCheck becomes "Cannot find
        // name 'a' <tsCheck>"; an empty or null source adds nothing.
        StringBuilder sb = new StringBuilder();
        sb.append(diagnostic.getMessage());
        String source = diagnostic.getSource();
        if (StringUtil.isNotEmpty(source)) {
            sb.append(" <");
            sb.append(source);
            sb.append(">");
        }
        return sb.toString();
    }

    /**
     * Add additional data from diagnostic to annotation
     *
     * @param data Additional data from diagnostic
     * @param annotation The annotation to be updated
     */
    public abstract void addAnnotationInfoByDiagnosticData(Object data, @NotNull Annotation annotation);

    /**
     * Runs on a pool thread and returns an empty map when the server gives nothing. A command
     * becomes one LSPCommandFix mapped to every requested diagnostic, replacing earlier entries.
     * Each code action is added only to the diagnostics it lists. Keys are matched later with
     * Diagnostic.equals.
     */
    private static Map<Diagnostic, List<IntentionAction>> extractCodeActions(@NotNull EditorEventManager manager,
            List<Diagnostic> diagnosticList) {
        Map<Diagnostic, List<IntentionAction>> actionMap = new HashMap<>();
        List<Either<Command, CodeAction>> codeActionResp = getCodeActionCommands(diagnosticList, manager);
        if (codeActionResp == null || codeActionResp.isEmpty()) {
            return actionMap;
        }
        // The lambda needs a mutable flag, so the first code action becomes the top fix and later
        // ones plain fixes. The flag flips even if that action lists no diagnostics.
        AtomicBoolean isFirst = new AtomicBoolean(true);
        codeActionResp.forEach(element -> {
            if (element == null) {
                return;
            }
            if (element.isLeft()) {
                Command command = element.getLeft();
                List<IntentionAction> actions = new ArrayList<>();
                actions.add(new LSPCommandFix(FileUtils.editorToURIString(manager.editor), command));
                for (Diagnostic diagnostic : diagnosticList) {
                    actionMap.put(diagnostic, actions);
                }
            } else if (element.isRight()) {
                CodeAction action = element.getRight();
                AceCodeActionFix codeActionFix = null;
                if (isFirst.get()) {
                    isFirst.set(false);
                    codeActionFix = new AceTopCodeActionFix(FileUtils.editorToURIString(manager.editor), action);
                } else {
                    codeActionFix = new AceCodeActionFix(FileUtils.editorToURIString(manager.editor), action);
                }
                // A code action that names no diagnostics is attached to nothing.
                List<Diagnostic> list = action.getDiagnostics();
                if (list == null) {
                    return;
                }
                for (Diagnostic diagnostic : list) {
                    List<IntentionAction> actions = actionMap.get(diagnostic);
                    // A fresh list is made so that adding does not change a list shared with other
                    // diagnostics by a command entry.
                    actions = actions == null ? new ArrayList<>() : new ArrayList<>(actions);
                    actions.add(codeActionFix);
                    actionMap.put(diagnostic, actions);
                }
            } else {
                LOG.warn("extractCodeActions element data error");
            }
        });
        return actionMap;
    }

    /**
     * Is diagnostic code valid ?
     *
     * @param diagnosticCode diagnosticCode
     * @return true or false
     */
    private static boolean isDiagnosticCodeValid(Either<String, Integer> diagnosticCode) {
        if (diagnosticCode == null) {
            return false;
        }
        String codeStr = diagnosticCode.getLeft();
        // A code is valid when its string form is non-blank or its integer form is set. For
        // example, an empty string with no integer is invalid.
        return !StringUtil.isEmptyOrSpaces(codeStr) || diagnosticCode.getRight() != null;
    }

    @Nullable
    private static List<Either<Command, CodeAction>> getCodeActionCommands(@NotNull List<Diagnostic> diagnosticList,
            @NotNull EditorEventManager manager) {
        CodeActionParams params = new CodeActionParams();
        params.setTextDocument(manager.getIdentifier());
        // The caret's diagnostics are sent as the request context, so the server can return
        // actions aimed at them.
        CodeActionContext context = new CodeActionContext(diagnosticList);
        params.setContext(context);
        CompletableFuture<List<Either<Command, CodeAction>>> future = manager.getRequestManager()
                .codeAction(params);
        List<Either<Command, CodeAction>> res = new ArrayList<>();
        if (future != null) {
            try {
                // Waits up to the configured code-action timeout and reports success to the
                // wrapper.
                res = future.get(Timeout.getTimeout(Timeouts.CODEACTION), TimeUnit.MILLISECONDS);
                manager.wrapper.notifySuccess(Timeouts.CODEACTION);
            } catch (TimeoutException e) {
                LOG.warn("Code action timeout");
                manager.wrapper.notifyFailure(Timeouts.CODEACTION);
            } catch (InterruptedException | JsonRpcException | ExecutionException e) {
                LOG.warn("Code action error");
                manager.wrapper.crashed(e);
            }
        }
        return res;
    }
}
