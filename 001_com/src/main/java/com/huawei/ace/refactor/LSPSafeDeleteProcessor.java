/*
 * Hooks file deletion into the platform's safe delete for files that LSPRefactorUtil accepts. The
 * usages are the references LSPRefactorUtil reports, each wrapped as a simple-delete usage
 * pointing at the file, and only the file itself is searched. No additional elements and no
 * conflicts are reported. Comment and text search preferences are read from and written to the
 * shared file rename settings.
 */
package com.huawei.ace.refactor;

import com.huawei.ace.psi.JavaScriptFile;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.refactoring.RefactoringSettings;
import com.intellij.refactoring.safeDelete.NonCodeUsageSearchInfo;
import com.intellij.refactoring.safeDelete.SafeDeleteProcessor;
import com.intellij.refactoring.safeDelete.SafeDeleteProcessorDelegateBase;
import com.intellij.refactoring.safeDelete.usageInfo.SafeDeleteReferenceSimpleDeleteUsageInfo;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Delete File Processor
 *
 */
public class LSPSafeDeleteProcessor extends SafeDeleteProcessorDelegateBase {
    @Override
    public boolean handlesElement(PsiElement psiElement) {
        // Only PsiFile instances pass, and only for those is LSPRefactorUtil consulted.
        return (psiElement instanceof PsiFile) && LSPRefactorUtil.canProcessElementDelete(psiElement);
    }

    @Override
    @Nullable
    public NonCodeUsageSearchInfo findUsages(@NotNull PsiElement psiElement, @NotNull PsiElement[] allElementsToDelete, @NotNull List<UsageInfo> usages) {
        Collection<PsiReference> references = LSPRefactorUtil.getPsiReferences(psiElement);
        references.forEach(reference -> {
            PsiElement element = reference.getElement();
            // The false argument is passed as the isSafeDelete flag, so every LSP reference is
            // marked as an unsafe usage of the file being deleted.
            usages.add(new SafeDeleteReferenceSimpleDeleteUsageInfo(element, psiElement, false));
        });

        // Non-code usages found inside any of the elements being deleted are treated as part of
        // the deletion by the default condition.
        return new NonCodeUsageSearchInfo(SafeDeleteProcessor.getDefaultInsideDeletedCondition(allElementsToDelete), psiElement);
    }

    @Override
    @Nullable
    public Collection<PsiElement> getAdditionalElementsToDelete(@NotNull PsiElement psiElement, @NotNull Collection<PsiElement> collection, boolean isAskUser) {
        return null;
    }

    @Override
    @Nullable
    public Collection<String> findConflicts(@NotNull PsiElement psiElement, @NotNull PsiElement[] psiElements) {
        return null;
    }

    @Override
    @Nullable
    public UsageInfo[] preprocessUsages(Project project, UsageInfo[] usageInfos) {
        return new UsageInfo[0];
    }

    @Override
    public void prepareForDeletion(PsiElement psiElement) throws IncorrectOperationException {
    }

    @Override
    public boolean isToSearchInComments(PsiElement psiElement) {
        // The file rename setting is returned for any element, file or not.
        return RefactoringSettings.getInstance().RENAME_SEARCH_IN_COMMENTS_FOR_FILE;
    }

    @Override
    public void setToSearchInComments(PsiElement psiElement, boolean isEnabled) {
        // Only files update the shared flag; calls for other elements change nothing.
        if (psiElement instanceof PsiFile) {
            RefactoringSettings.getInstance().RENAME_SEARCH_IN_COMMENTS_FOR_FILE = isEnabled;
        }
    }

    @Override
    public boolean isToSearchForTextOccurrences(PsiElement psiElement) {
        // Text occurrence search applies only to JavaScriptFile elements, and for those it follows
        // the shared file setting.
        return psiElement instanceof JavaScriptFile && RefactoringSettings.getInstance().RENAME_SEARCH_FOR_TEXT_FOR_FILE;
    }

    @Override
    public void setToSearchForTextOccurrences(PsiElement psiElement, boolean isEnabled) {
        if (psiElement instanceof JavaScriptFile) {
            RefactoringSettings.getInstance().RENAME_SEARCH_FOR_TEXT_FOR_FILE = isEnabled;
        }
    }

    @Nullable
    @Override
    public Collection<? extends PsiElement> getElementsToSearch(@NotNull PsiElement psiElement, @Nullable com.intellij.openapi.module.Module module, @NotNull Collection<PsiElement> collection) {
        // Only the element itself is searched; the module and the collection of other elements are
        // not used.
        return Collections.singletonList(psiElement);
    }
}
