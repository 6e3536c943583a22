/*
 * Contract for turning one clangd diagnostic into IntelliJ intention actions for the given editor,
 * virtual file and PSI file. The result is a list, so one diagnostic can offer several fixes.
 */
package com.huawei.histudio.cpp.intention;

import com.huawei.histudio.cpp.extended.params.ClangdDiagnostic;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface QuickFixActions {
    List<IntentionAction> generateQuickFixActions(@NotNull ClangdDiagnostic diagnostic, @NotNull Editor editor,
        @NotNull VirtualFile currentVFile, @NotNull PsiFile currentPsiFile);
}
