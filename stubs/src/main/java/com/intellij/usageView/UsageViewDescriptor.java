/*
 * Stand-in for the host's description of a refactoring's preview: the elements it acts on and the headers of the
 * usages found.
 */
package com.intellij.usageView;

import com.intellij.psi.PsiElement;

public interface UsageViewDescriptor {
    PsiElement[] getElements();

    String getProcessedElementsHeader();

    String getCodeReferencesText(int usagesCount, int filesCount);

    default String getCommentReferencesText(int usagesCount, int filesCount) {
        return null;
    }
}
