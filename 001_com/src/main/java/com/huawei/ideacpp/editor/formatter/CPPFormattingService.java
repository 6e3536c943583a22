/*
 * Formatting service for C/C++ files that sends formatting to a language server instead of the
 * platform formatter. Whole-element requests become a single range and go through formatRanges.
 * That method needs an open editor with the extended LSP event manager and a native project. It
 * then writes a clang-format config for the project and sends each range to the server as an LSP
 * start and end position.
 */
package com.huawei.ideacpp.editor.formatter;

import com.huawei.histudio.cpp.extended.ExtendedEditorEventManager;
import com.huawei.histudio.cpp.lsp.DevEcoStudioLspConfiguration;
import com.huawei.histudio.cpp.utils.LspConfigUtils;
import com.huawei.ideacpp.editor.Utils;
import com.intellij.formatting.FormatTextRanges;
import com.intellij.formatting.FormattingRangesInfo;
import com.intellij.formatting.service.FormattingService;
import com.intellij.lang.ImportOptimizer;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.Range;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.utils.DocumentUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

public final class CPPFormattingService implements FormattingService {
    private static final Logger LOG = Logger.getInstance(CPPFormattingService.class);
    /**
     * Declares support for ad hoc formatting and for formatting fragments, so ranges as well as
     * whole files are routed here.
     */
    private static final Set<Feature> FEATURES = EnumSet.of(
            Feature.AD_HOC_FORMATTING,
            Feature.FORMAT_FRAGMENTS);

    @Override
    public boolean canFormat(@NotNull PsiFile file) {
        // A virtual file is required because formatRanges uses its path in warnings.
        return Utils.isCPPLanguage(file.getLanguage()) && file.getVirtualFile() != null;
    }

    @NotNull
    @Override
    public Set<Feature> getFeatures() {
        return FEATURES;
    }

    @NotNull
    @Override
    public PsiElement formatElement(@NotNull PsiElement element, boolean canChangeWhiteSpacesOnly) {
        TextRange range = element.getTextRange();
        return formatElement(element, range, canChangeWhiteSpacesOnly);
    }

    @NotNull
    @Override
    public PsiElement formatElement(@NotNull PsiElement element, @NotNull TextRange range,
                                    boolean canChangeWhiteSpacesOnly) {
        PsiFile file = element.getContainingFile();

        // The range is marked as processable and is never sent as a quick format.
        FormatTextRanges formatRanges = new FormatTextRanges();
        formatRanges.add(range, true);
        formatRanges(file, formatRanges, canChangeWhiteSpacesOnly, false);

        // Returns the same element passed in, not a re-parsed one.
        return element;
    }

    @Override
    public void formatRanges(@NotNull PsiFile file, FormattingRangesInfo rangesInfo,
                             boolean canChangeWhiteSpaceOnly, boolean quickFormat) {
        Editor editor = FileUtils.editorFromPsiFile(file);
        if (editor == null) {
            LOG.warn("can not find editor for " + file.getVirtualFile().getCanonicalPath());
            return;
        }
        // Editors driven by any other event manager are left unformatted without a warning.
        if (!(EditorEventManagerBase.forEditor(editor) instanceof ExtendedEditorEventManager)) {
            return;
        }
        ExtendedEditorEventManager eventManager = (ExtendedEditorEventManager) EditorEventManagerBase.forEditor(editor);
        if (null == eventManager) {
            LOG.warn("can not find editor manager for " + file.getVirtualFile().getCanonicalPath());
            return;
        }
        Project project = file.getProject();
        // Non-native projects are skipped before any config file is written.
        if (!DevEcoStudioLspConfiguration.isNativeProject()) {
            return;
        }
        // The clang-format config is written for the project before any range is sent.
        LspConfigUtils.writeClangFormatFile(project);
        for (TextRange range : rangesInfo.getTextRanges()) {
            Position startingPos = DocumentUtils.offsetToLSPPos(editor, range.getStartOffset());
            Position endPos = DocumentUtils.offsetToLSPPos(editor, range.getEndOffset());
            // Each range becomes an LSP range in the editor's line and column terms. The flag
            // passed is the inverse of quickFormat.
            eventManager.reformatRange2(new Range(startingPos, endPos), !quickFormat);
        }
    }

    @NotNull
    @Override
    public Set<ImportOptimizer> getImportOptimizers(@NotNull PsiFile file) {
        // No import optimizers are offered for these files.
        return Collections.emptySet();
    }
}
