/*
 * Stand-in for the host's Surrounder: one way to surround selected elements ("Surround With" if, try, ...).
 */
package com.intellij.lang.surroundWith;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.ArrayFactory;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Surrounder {
    Surrounder[] EMPTY_ARRAY = new Surrounder[0];

    ArrayFactory<Surrounder> myArrayFactory = count -> count == 0 ? EMPTY_ARRAY : new Surrounder[count];

    String getTemplateDescription();

    boolean isApplicable(PsiElement @NotNull [] elements);

    /** Surrounds the elements and gives the range to select or put the caret at afterwards. */
    @Nullable
    TextRange surroundElements(@NotNull Project project, @NotNull Editor editor, PsiElement @NotNull [] elements)
        throws IncorrectOperationException;
}
