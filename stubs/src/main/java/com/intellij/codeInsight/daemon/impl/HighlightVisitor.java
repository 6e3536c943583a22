/*
 * Stand-in for the IDE's HighlightVisitor (absent from intellij-core): a highlighting pass over a file's elements
 * (extension com.intellij.highlightVisitor), which adds its highlights to the holder it is given.
 */
package com.intellij.codeInsight.daemon.impl;

import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public interface HighlightVisitor {
    boolean suitableForFile(@NotNull PsiFile file);

    void visit(@NotNull PsiElement element);

    boolean analyze(@NotNull PsiFile file, boolean updateWholeFile, @NotNull HighlightInfoHolder holder,
        @NotNull Runnable action);

    @NotNull
    HighlightVisitor clone();
}
