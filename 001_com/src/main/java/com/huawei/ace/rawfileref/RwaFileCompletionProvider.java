/*
 * Adds completion items for raw file paths by delegating to the references on the element under
 * the caret. The original position is taken from the real file rather than the completion copy. It
 * is swapped into the parameters at the same offset and handed to
 * LegacyCompletionContributor.completeReference, which fills the result set.
 */
package com.huawei.ace.rawfileref;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.LegacyCompletionContributor;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

public class RwaFileCompletionProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context,
                                  @NotNull CompletionResultSet resultSet) {
        PsiElement originalPosition = parameters.getOriginalPosition();
        // Without an original position, nothing is added.
        if (originalPosition != null) {
            CompletionParameters location = parameters.withPosition(originalPosition, parameters.getOffset());
            LegacyCompletionContributor.completeReference(location, resultSet);
        }
    }
}
