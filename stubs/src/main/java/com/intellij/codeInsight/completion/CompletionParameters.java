/*
 * Stand-in for the host's CompletionParameters: where completion runs (the element at the caret in the copy of the
 * file, the original file, the caret offset, the editor) and how it was invoked.
 */
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CompletionParameters {
    private final PsiElement position;
    private final PsiFile originalFile;
    private final CompletionType completionType;
    private final int offset;
    private final int invocationCount;
    private final Editor editor;

    public CompletionParameters(@NotNull PsiElement position, @NotNull PsiFile originalFile,
        @NotNull CompletionType completionType, int offset, int invocationCount, @NotNull Editor editor) {
        this.position = position;
        this.originalFile = originalFile;
        this.completionType = completionType;
        this.offset = offset;
        this.invocationCount = invocationCount;
        this.editor = editor;
    }

    /** The same completion at another element and offset. */
    public @NotNull CompletionParameters withPosition(@NotNull PsiElement element, int offset) {
        return new CompletionParameters(element, originalFile, completionType, offset, invocationCount, editor);
    }

    public @NotNull PsiElement getPosition() {
        return position;
    }

    /** The element of the original file at the caret (the position is in a copy of the file). */
    public @Nullable PsiElement getOriginalPosition() {
        return originalFile.findElementAt(offset);
    }

    public @NotNull PsiFile getOriginalFile() {
        return originalFile;
    }

    public @NotNull CompletionType getCompletionType() {
        return completionType;
    }

    public int getOffset() {
        return offset;
    }

    public int getInvocationCount() {
        return invocationCount;
    }

    public @NotNull Editor getEditor() {
        return editor;
    }
}
