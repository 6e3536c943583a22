/*
 * Stand-in for the host's TextEditorBasedStructureViewModel: the structure model of a file shown in an editor;
 * the PSI elements of the suitable classes are those that can stand for the caret's place.
 */
package com.intellij.ide.structureView;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public abstract class TextEditorBasedStructureViewModel implements StructureViewModel {
    private final PsiFile psiFile;

    protected TextEditorBasedStructureViewModel(@NotNull PsiFile psiFile) {
        this.psiFile = psiFile;
    }

    protected PsiFile getPsiFile() {
        return psiFile;
    }

    protected boolean isSuitable(PsiElement element) {
        if (element == null) {
            return false;
        }
        for (Class<?> suitable : getSuitableClasses()) {
            if (suitable.isInstance(element)) {
                return true;
            }
        }
        return false;
    }

    protected @NotNull Class<?>[] getSuitableClasses() {
        return new Class<?>[0];
    }
}
