/*
 * Stand-in for the host's formatter extension (lang.formatter; absent from intellij-core).
 */
package com.intellij.formatting;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Abstract here, while the host's default calls older createModel overloads.
 */
public interface FormattingModelBuilder {
    @NotNull FormattingModel createModel(@NotNull FormattingContext formattingContext);

    default @Nullable TextRange getRangeAffectingIndent(PsiFile file, int offset, ASTNode elementAtOffset) {
        return null;
    }
}
