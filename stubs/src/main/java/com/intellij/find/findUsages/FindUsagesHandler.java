/*
 * Stand-in for the host's FindUsagesHandler: finds the usages of an element; by default the references to it that
 * the reference search finds in the options' scope.
 */
package com.intellij.find.findUsages;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;

public abstract class FindUsagesHandler {
    protected final PsiElement myPsiElement;

    protected FindUsagesHandler(@NotNull PsiElement psiElement) {
        this.myPsiElement = psiElement;
    }

    public final @NotNull PsiElement getPsiElement() {
        return myPsiElement;
    }

    /** Hands each usage of the element to the processor; false when the processor stopped. */
    public boolean processElementUsages(@NotNull PsiElement element, @NotNull Processor<? super UsageInfo> processor,
        @NotNull FindUsagesOptions options) {
        for (PsiReference reference : ReferencesSearch.search(element, options.searchScope).findAll()) {
            if (!processor.process(new UsageInfo(reference))) {
                return false;
            }
        }
        return true;
    }

    /** The references to highlight in the editor: those the reference search finds in the scope. */
    public @NotNull java.util.Collection<PsiReference> findReferencesToHighlight(@NotNull PsiElement target,
        @NotNull com.intellij.psi.search.SearchScope searchScope) {
        return ReferencesSearch.search(target, searchScope).findAll();
    }
}
