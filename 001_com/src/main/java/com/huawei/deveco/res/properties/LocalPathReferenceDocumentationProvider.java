/*
 * Supplies the hover hint for a local-path target. It returns "open in file explorer" only when
 * the element is the synthetic path element and its path still exists on disk, and null otherwise.
 */
package com.huawei.deveco.res.properties;

import com.intellij.lang.documentation.AbstractDocumentationProvider;
import com.intellij.psi.PsiElement;

public class LocalPathReferenceDocumentationProvider extends AbstractDocumentationProvider {
    private static final String OPEN_IN_FILE_EXPLORER = "open in file explorer";

    @Override
    public String getQuickNavigateInfo(PsiElement element, PsiElement originalElement) {
        if (element instanceof LocalPathReference.MyFakePsiElement
            && ((LocalPathReference.MyFakePsiElement)element).isValidPath()) {
            return OPEN_IN_FILE_EXPLORER;
        }
        return null;
    }
}
