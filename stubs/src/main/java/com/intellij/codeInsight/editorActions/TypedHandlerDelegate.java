/*
 * Stand-in for the host's typing hook (typedHandler; absent from intellij-core): called around each typed character.
 */
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public abstract class TypedHandlerDelegate {
    /** What the host does after a delegate ran. */
    public enum Result {
        STOP, CONTINUE, DEFAULT
    }

    public @NotNull Result checkAutoPopup(char charTyped, @NotNull Project project, @NotNull Editor editor,
            @NotNull PsiFile file) {
        return Result.CONTINUE;
    }

    public @NotNull Result beforeCharTyped(char c, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file,
            @NotNull FileType fileType) {
        return Result.CONTINUE;
    }

    public @NotNull Result charTyped(char c, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        return Result.CONTINUE;
    }
}
