/*
 * Stand-in for the host's PsiUtilBase (absent from intellij-core): PSI helpers that involve an editor.
 */
package com.intellij.psi.util;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PsiUtilBase {
    private PsiUtilBase() {
    }

    public static @Nullable PsiFile getPsiFileInEditor(@NotNull Editor editor, @NotNull Project project) {
        return PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
    }
}
