/*
 * Stand-in for the host's safe delete of a kind of element (extension point
 * com.intellij.refactoring.safeDeleteProcessor): the elements to look for, their usages, and what is deleted with
 * them.
 */
package com.intellij.refactoring.safeDelete;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SafeDeleteProcessorDelegate {
    ExtensionPointName<SafeDeleteProcessorDelegate> EP_NAME =
        new ExtensionPointName<>("com.intellij.refactoring.safeDeleteProcessor");

    boolean handlesElement(PsiElement element);

    @Nullable NonCodeUsageSearchInfo findUsages(@NotNull PsiElement element, PsiElement @NotNull [] allElementsToDelete,
        @NotNull List<UsageInfo> result);

    @Nullable Collection<PsiElement> getAdditionalElementsToDelete(@NotNull PsiElement element,
        @NotNull Collection<PsiElement> allElementsToDelete, boolean askUser);

    @Nullable Collection<String> findConflicts(@NotNull PsiElement element, PsiElement @NotNull [] allElementsToDelete);

    UsageInfo @Nullable [] preprocessUsages(Project project, UsageInfo[] usages);

    void prepareForDeletion(PsiElement element) throws IncorrectOperationException;

    boolean isToSearchInComments(PsiElement element);

    void setToSearchInComments(PsiElement element, boolean enabled);

    boolean isToSearchForTextOccurrences(PsiElement element);

    void setToSearchForTextOccurrences(PsiElement element, boolean enabled);
}
