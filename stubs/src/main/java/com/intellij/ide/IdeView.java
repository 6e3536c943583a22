/*
 * Stand-in for the IDE's IdeView: the directories selected in the project view, where "New ..." actions create files.
 */
package com.intellij.ide;

import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

public interface IdeView {
    PsiDirectory[] getDirectories();

    PsiDirectory getOrChooseDirectory();

    default void selectElement(PsiElement element) {
    }
}
