/*
 * Lets the platform safe-delete refactoring handle files. It searches only the file itself,
 * collects references from LSPRefactorUtil together with the platform reference search, and
 * reports each one as a usage of the file. It adds no further elements, reports no conflicts and
 * passes usages on unchanged. The comment and text-occurrence options are stored in the file-level
 * rename settings of RefactoringSettings, so they are shared with file renaming.
 */
package com.huawei.deveco.projectmgmt.ohos.delete;

import com.huawei.ace.refactor.LSPRefactorUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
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

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Safe delete handling for files, collecting LSP and regular references as usages.
 */
public class OhosSafeDeleteProcessor extends SafeDeleteProcessorDelegateBase {
    /**
     * Only the element itself is searched, whatever else is being deleted.
     */
    @Override
    public @Nullable Collection<? extends PsiElement> getElementsToSearch(@NotNull PsiElement psiElement,
            @Nullable Module module,
            @NotNull Collection<PsiElement> allElementsToDelete) {
        return Collections.singletonList(psiElement);
    }

    @Override
    public boolean handlesElement(PsiElement psiElement) {
        return psiElement instanceof PsiFile;
    }

    /**
     * Every reference, from either source, is recorded with its safe-delete flag false; the
     * default inside-deleted condition filters out non-code occurrences that lie within any of the
     * elements being deleted.
     */
    @Override
    public @Nullable NonCodeUsageSearchInfo findUsages(@NotNull PsiElement psiElement,
            PsiElement @NotNull [] allElementsToDelete,
            @NotNull List<UsageInfo> result) {
        findAllReferences(psiElement).forEach(reference -> {
            PsiElement ele = reference.getElement();
            result.add(new SafeDeleteReferenceSimpleDeleteUsageInfo(ele, psiElement, false));
        });
        return new NonCodeUsageSearchInfo(SafeDeleteProcessor.getDefaultInsideDeletedCondition(allElementsToDelete),
                psiElement);
    }

    /**
     * LSP references come first and platform search results are appended to the same collection,
     * so the collection returned by LSPRefactorUtil must accept additions.
     */
    @NotNull
    private Collection<PsiReference> findAllReferences(@NotNull PsiElement element) {
        Collection<PsiReference> allReferences = LSPRefactorUtil.getPsiReferences(element);
        allReferences.addAll(ReferencesSearch.search(element).findAll());
        return allReferences;
    }

    /**
     * Returning null means no extra elements are pulled into the deletion.
     */
    @Override
    public @Nullable Collection<PsiElement> getAdditionalElementsToDelete(
            @NotNull PsiElement psiElement, @NotNull Collection<PsiElement> allElementsToDelete, boolean askUser) {
        return null;
    }

    /**
     * Returning null means no conflicts are reported for the file.
     */
    @Override
    public @Nullable Collection<@Nls String> findConflicts(@NotNull PsiElement psiElement,
            PsiElement @NotNull [] allElementsToDelete) {
        return null;
    }

    @Override
    public UsageInfo @Nullable [] preprocessUsages(Project project, UsageInfo[] usages) {
        return usages;
    }

    @Override
    public void prepareForDeletion(PsiElement element) throws IncorrectOperationException {
    }

    @Override
    public boolean isToSearchInComments(PsiElement element) {
        return RefactoringSettings.getInstance().RENAME_SEARCH_IN_COMMENTS_FOR_FILE;
    }

    /**
     * Only a PsiFile updates the global setting, and other elements leave it unchanged, while the
     * getters ignore the element entirely.
     */
    @Override
    public void setToSearchInComments(PsiElement element, boolean enabled) {
        if (element instanceof PsiFile) {
            RefactoringSettings.getInstance().RENAME_SEARCH_IN_COMMENTS_FOR_FILE = enabled;
        }
    }

    @Override
    public boolean isToSearchForTextOccurrences(PsiElement element) {
        return RefactoringSettings.getInstance().RENAME_SEARCH_FOR_TEXT_FOR_FILE;
    }

    @Override
    public void setToSearchForTextOccurrences(PsiElement element, boolean enabled) {
        if (element instanceof PsiFile) {
            RefactoringSettings.getInstance().RENAME_SEARCH_FOR_TEXT_FOR_FILE = enabled;
        }
    }
}
