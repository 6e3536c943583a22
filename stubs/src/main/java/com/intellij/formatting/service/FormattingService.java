/*
 * Stand-in for the host's formatting service (extension point com.intellij.formattingService): formats a file, an
 * element or ranges of a file in its own way (an outside formatter, a language server), in place of the formatter
 * of the file's language.
 */
package com.intellij.formatting.service;

import com.intellij.formatting.FormattingRangesInfo;
import com.intellij.lang.ImportOptimizer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface FormattingService {
    /** What a service can do besides formatting a whole file. */
    enum Feature {
        AD_HOC_FORMATTING,
        FORMAT_FRAGMENTS
    }

    boolean canFormat(@NotNull PsiFile file);

    @NotNull Set<Feature> getFeatures();

    @NotNull PsiElement formatElement(@NotNull PsiElement element, boolean canChangeWhiteSpacesOnly);

    @NotNull PsiElement formatElement(@NotNull PsiElement element, @NotNull TextRange range,
        boolean canChangeWhiteSpacesOnly);

    void formatRanges(@NotNull PsiFile file, FormattingRangesInfo rangesInfo, boolean canChangeWhiteSpaceOnly,
        boolean quickFormat);

    @NotNull Set<ImportOptimizer> getImportOptimizers(@NotNull PsiFile file);
}
