/*
 * Stand-in for the host's move handler of a kind of element (extension point com.intellij.refactoring.moveHandler):
 * whether it moves the elements chosen, and the move it starts.
 */
package com.intellij.refactoring.move;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.Nullable;

public abstract class MoveHandlerDelegate {
    public static final ExtensionPointName<MoveHandlerDelegate> EP_NAME =
        new ExtensionPointName<>("com.intellij.refactoring.moveHandler");

    public boolean canMove(PsiElement[] elements, @Nullable PsiElement targetContainer,
        @Nullable PsiReference reference) {
        return false;
    }

    public boolean tryToMove(PsiElement element, Project project, DataContext dataContext,
        @Nullable PsiReference reference, Editor editor) {
        return false;
    }

    public void doMove(Project project, PsiElement[] elements, @Nullable PsiElement targetContainer,
        @Nullable MoveCallback callback) {
    }

    /** The elements actually moved (null: none). */
    public PsiElement @Nullable [] adjustForMove(Project project, PsiElement[] sourceElements,
        PsiElement targetElement) {
        return sourceElements;
    }
}
