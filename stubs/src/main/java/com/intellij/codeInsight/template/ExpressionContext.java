/*
 * Stand-in for the host's ExpressionContext: where a live template is being expanded.
 */
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface ExpressionContext {
    Project getProject();

    @Nullable
    Editor getEditor();

    int getStartOffset();

    @Nullable
    PsiElement getPsiElementAtStartOffset();
}
