/*
 * Stand-in for the host's PostfixTemplateProvider: the postfix templates of a language.
 */
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PostfixTemplateProvider {
    @NotNull
    Set<PostfixTemplate> getTemplates();

    boolean isTerminalSymbol(char currentChar);

    void preExpand(@NotNull PsiFile file, @NotNull Editor editor);

    void afterExpand(@NotNull PsiFile file, @NotNull Editor editor);

    @NotNull
    PsiFile preCheck(@NotNull PsiFile copyFile, @NotNull Editor realEditor, int currentOffset);

    default @Nullable String getPresentableName() {
        return null;
    }
}
