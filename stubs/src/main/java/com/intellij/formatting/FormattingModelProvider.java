/*
 * Stand-in for the host's factory of formatting models (absent from intellij-core).
 */
package com.intellij.formatting;

import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.FormattingDocumentModelImpl;
import com.intellij.psi.formatter.PsiBasedFormattingModel;

import org.jetbrains.annotations.NotNull;

/**
 * Wraps the file and root block in a PSI-based model over the file's document.
 */
public final class FormattingModelProvider {
    private FormattingModelProvider() {
    }

    public static @NotNull FormattingModel createFormattingModelForPsiFile(@NotNull PsiFile file, @NotNull Block rootBlock,
            @NotNull CodeStyleSettings settings) {
        return new PsiBasedFormattingModel(file, rootBlock, FormattingDocumentModelImpl.createOn(file));
    }
}
