/*
 * Stand-in for the host's SurroundDescriptor: finds the elements of a selection that a language's surrounders apply
 * to, and gives those surrounders.
 */
package com.intellij.lang.surroundWith;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public interface SurroundDescriptor {
    PsiElement @NotNull [] getElementsToSurround(PsiFile file, int startOffset, int endOffset);

    Surrounder @NotNull [] getSurrounders();

    boolean isExclusive();
}
