/*
 * Stand-in for the host's refactoring support of a language (extension point com.intellij.lang.refactoringSupport):
 * the handlers the refactoring actions run for the language's files, and whether safe delete and in-place
 * introduce apply. A handler the language does not give is null, and its action is disabled.
 */
package com.intellij.lang.refactoring;

import com.intellij.lang.LanguageExtension;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.RefactoringActionHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RefactoringSupportProvider {
    /** The providers registered for each language. */
    public static final LanguageExtension<RefactoringSupportProvider> EXTENSION =
        new LanguageExtension<>("com.intellij.lang.refactoringSupport");

    public boolean isAvailable(@NotNull PsiElement context) {
        return true;
    }

    public boolean isSafeDeleteAvailable(@NotNull PsiElement element) {
        return false;
    }

    public boolean isInplaceIntroduceAvailable(@NotNull PsiElement element, PsiElement context) {
        return false;
    }

    public @Nullable RefactoringActionHandler getIntroduceVariableHandler() {
        return null;
    }

    public @Nullable RefactoringActionHandler getExtractMethodHandler() {
        return null;
    }

    public @Nullable RefactoringActionHandler getPullUpHandler() {
        return null;
    }

    public @Nullable RefactoringActionHandler getPushDownHandler() {
        return null;
    }

    public @Nullable RefactoringActionHandler getExtractSuperClassHandler() {
        return null;
    }
}
