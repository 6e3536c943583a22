/*
 * Stand-in for the host's TemplateActionContext: the file and the range at which a live template would be
 * expanded or a selection surrounded.
 */
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the file, the editor if any, the start and end offsets of a template action, and whether
 * it surrounds a selection; expanding gives an empty range at one offset with no editor.
 */
public final class TemplateActionContext {
    private final PsiFile file;

    private final Editor editor;

    private final int startOffset;

    private final int endOffset;

    private final boolean surrounding;

    private TemplateActionContext(PsiFile file, Editor editor, int startOffset, int endOffset, boolean surrounding) {
        this.file = file;
        this.editor = editor;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.surrounding = surrounding;
    }

    public static @NotNull TemplateActionContext create(@NotNull PsiFile file, @Nullable Editor editor,
        int startOffset, int endOffset, boolean isSurrounding) {
        return new TemplateActionContext(file, editor, startOffset, endOffset, isSurrounding);
    }

    public static @NotNull TemplateActionContext expanding(@NotNull PsiFile file, int offset) {
        return create(file, null, offset, offset, false);
    }

    public @NotNull PsiFile getFile() {
        return file;
    }

    public @Nullable Editor getEditor() {
        return editor;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public boolean isSurrounding() {
        return surrounding;
    }
}
