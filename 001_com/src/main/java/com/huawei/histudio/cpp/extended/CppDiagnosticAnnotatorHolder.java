/*
 * Turns clangd diagnostics into editor highlights with quick fixes. doAnnotation queues
 * makeAnnotations on the Swing event thread. makeAnnotations drops each diagnostic whose code has
 * neither a non-blank string nor a number, and builds one HighlightInfo for each remaining
 * diagnostic through makeAnnotation. It then sets that list as the group-0 highlighters for the
 * whole document. A highlight's type comes from the severity map, or is switched to the
 * unused-symbol style for four unused-code checks. Each highlight carries the server's code
 * actions plus fixes from every registered QuickFixActions extension for the file's language.
 */
package com.huawei.histudio.cpp.extended;

import com.huawei.histudio.cpp.extended.params.ClangdDiagnostic;
import com.huawei.histudio.cpp.extended.params.LSPCodeActionFixForTrace;
import com.huawei.histudio.cpp.intention.QuickFixActions;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightInfoType;
import com.intellij.codeInsight.daemon.impl.UpdateHighlightersUtil;
import com.intellij.codeInsight.daemon.impl.quickfix.QuickFixAction;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.concurrency.EdtExecutorService;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.lsp4j.DiagnosticSeverity;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.utils.DocumentUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

/** Diagnostic Annotator Holder */
public class CppDiagnosticAnnotatorHolder {
    /**
     * 诊断级别到高亮类型的映射
     */
    protected static final Map<DiagnosticSeverity, HighlightInfoType> DIAGNOSTIC_SEVERITY_TO_HIGHLIGHT_INFO_TYPE =
            Map.of(
                    DiagnosticSeverity.Error,
                    HighlightInfoType.ERROR,
                    DiagnosticSeverity.Warning,
                    HighlightInfoType.WARNING,
                    DiagnosticSeverity.Information,
                    HighlightInfoType.INFORMATION,
                    DiagnosticSeverity.Hint,
                    HighlightInfoType.WEAK_WARNING);

    /**
     * Matched exactly against the string form of a diagnostic code; a numeric code never matches,
     * because getLeft() is then null.
     */
    private static final List<String> UNUSED_TYPE =
            Arrays.asList(
                    "misc-unused-parameters",
                    "misc-unused-local-variable",
                    "unused-includes",
                    "misc-unused-function");

    /**
     * Extension point through which QuickFixActions providers are registered; allForLanguageOrAny
     * also returns providers registered for any language.
     */
    private static final LanguageExtension<QuickFixActions> EP = new LanguageExtension<>(
        "com.intellij.generateQuickFixActions");

    /**
     * Runs on the event thread. The range from 0 to the document length, with group 0, makes the
     * new list take the place of earlier highlights, so an empty or fully filtered diagnostics
     * list clears them.
     */
    private static void makeAnnotations(@NotNull Editor editor, @NotNull List<ClangdDiagnostic> diagnostics) {
        List<HighlightInfo> highlightInfos = new ArrayList<>();
        diagnostics.forEach(diagnostic -> {
            if (!isDiagnosticCodeValid(diagnostic.getCode())) {
                return;
            }
            makeAnnotation(diagnostic, editor, highlightInfos);
        });
        UpdateHighlightersUtil.setHighlightersToEditor(
                editor.getProject(), editor.getDocument(), 0, editor.getDocument().getTextLength(), highlightInfos, null,
            0);
    }

    /**
     * Resolves the editor's document to its virtual file and PSI file, then appends every fix each
     * provider generates for this diagnostic. It adds nothing when no valid PSI file is found.
     */
    private static void addMoreQuickFix(List<IntentionAction> fixes, @NotNull ClangdDiagnostic diagnostic,
        @NotNull Editor editor) {
        String uri = FileUtils.documentToUriInLocation(editor.getDocument());
        VirtualFile file = FileUtils.uriToVfs(uri);
        PsiFile psiFile = PsiManager.getInstance(editor.getProject()).findFile(file);
        if (psiFile == null || !psiFile.isValid()) {
            return;
        }
        for (QuickFixActions quickFixActions : EP.allForLanguageOrAny(psiFile.getLanguage())) {
            fixes.addAll(quickFixActions.generateQuickFixActions(diagnostic, editor, file, psiFile));
        }
    }

    /**
     * Builds one highlight and appends it to highlightInfos. LSP positions are converted to
     * document offsets, and a reversed or negative range is dropped with no highlight. A
     * zero-length range, e.g. start and end both at offset 120, is flagged with endOfLine() so it
     * still shows. Server code actions come first in the fix list, followed by extension fixes.
     */
    private static void makeAnnotation(@NotNull ClangdDiagnostic diagnostic, @NotNull Editor editor,
        @NotNull List<HighlightInfo> highlightInfos) {
        DiagnosticSeverity severity = diagnostic.getSeverity();
        HighlightInfoType highlightInfoType = DIAGNOSTIC_SEVERITY_TO_HIGHLIGHT_INFO_TYPE.getOrDefault(severity,
                HighlightInfoType.WEAK_WARNING);
        String codeStr = diagnostic.getCode()
            .getLeft();
        if (UNUSED_TYPE.contains(codeStr)) {
            highlightInfoType = HighlightInfoType.UNUSED_SYMBOL;
        }
        int startOffset = DocumentUtils.lspPosToOffset(editor, diagnostic.getRange()
            .getStart());
        int endOffset = DocumentUtils.lspPosToOffset(editor, diagnostic.getRange()
            .getEnd());
        if (startOffset > endOffset || startOffset < 0) {
            return;
        }
        List<IntentionAction> fixes = new ArrayList<>(ContainerUtil.map(diagnostic.getCodeActions(),
            codeAction -> new LSPCodeActionFixForTrace(FileUtils.editorToURIString(editor), codeAction)));
        addMoreQuickFix(fixes, diagnostic, editor);
        String diagnosticMessage = diagnostic.getMessage();
        TextRange range = new TextRange(startOffset, endOffset);
        HighlightInfo.Builder builder = HighlightInfo.newHighlightInfo(highlightInfoType)
            .range(range)
            .descriptionAndTooltip(diagnosticMessage);
        if (startOffset == endOffset) {
            builder.endOfLine();
        }
        HighlightInfo highlightInfo = builder.create();
        QuickFixAction.registerQuickFixActions(highlightInfo, range, fixes);
        highlightInfos.add(highlightInfo);
    }

    /**
     * Returns before any highlight is applied, because the work is handed to the EDT executor.
     */
    public static void doAnnotation(@NotNull Editor editor, @NotNull List<ClangdDiagnostic> diagnostics) {
        EdtExecutorService.getInstance()
            .execute(() -> makeAnnotations(editor, diagnostics));
    }

    /**
     * Passes a code that has a non-blank string or a number. For example, Either.forRight(42)
     * passes, while Either.forLeft(" ") and a null code both fail.
     */
    private static boolean isDiagnosticCodeValid(Either<String, Integer> diagnosticCode) {
        if (diagnosticCode == null) {
            return false;
        }
        String codeStr = diagnosticCode.getLeft();
        Integer codeNum = diagnosticCode.getRight();
        return !StringUtil.isEmptyOrSpaces(codeStr) || codeNum != null;
    }

    @Override
    public String toString() {
        return "CppDiagnosticAnnotatorHolder{}";
    }

    /**
     * Requires the same runtime class and Object.equals, so only an object compared with itself is
     * equal. hashCode stays consistent with this by hashing the identity-based super hash.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode());
    }
}
