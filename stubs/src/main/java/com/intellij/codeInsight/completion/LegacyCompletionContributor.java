/*
 * Stand-in for the host's reference completion: the variants of the references at the caret become lookup elements.
 */
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;

public class LegacyCompletionContributor extends CompletionContributor {
    /** Adds the variants of each reference of the position (or its parents) that holds the offset. */
    public static boolean completeReference(CompletionParameters parameters, CompletionResultSet result) {
        boolean found = false;
        for (PsiElement element = parameters.getPosition(); element != null && !(element instanceof
            com.intellij.psi.PsiFile); element = element.getParent()) {
            for (PsiReference reference : element.getReferences()) {
                int start = element.getTextRange().getStartOffset() + reference.getRangeInElement().getStartOffset();
                int end = element.getTextRange().getStartOffset() + reference.getRangeInElement().getEndOffset();
                if (parameters.getOffset() < start || parameters.getOffset() > end) {
                    continue;
                }
                found = true;
                // Variants go through result with its prefix matcher as given; the host's
                // contributor first narrows the matcher to the reference's text before the caret.
                for (Object variant : reference.getVariants()) {
                    if (variant instanceof LookupElement) {
                        result.addElement((LookupElement) variant);
                    } else if (variant instanceof PsiNamedElement && ((PsiNamedElement) variant).getName() != null) {
                        result.addElement(LookupElementBuilder.create((PsiNamedElement) variant));
                    } else if (variant != null) {
                        result.addElement(LookupElementBuilder.create(variant.toString()));
                    }
                }
            }
            if (found) {
                return true;
            }
        }
        return false;
    }
}
