/*
 * Stand-in for the host's quick documentation provider (extension point com.intellij.lang.documentationProvider):
 * the documentation of an element as HTML, the element a lookup item or a link stands for.
 */
package com.intellij.lang.documentation;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.Nullable;

public interface DocumentationProvider {
    default @Nullable String getQuickNavigateInfo(PsiElement element, PsiElement originalElement) {
        return null;
    }

    default @Nullable String generateDoc(PsiElement element, @Nullable PsiElement originalElement) {
        return null;
    }

    default @Nullable PsiElement getDocumentationElementForLookupItem(PsiManager psiManager, Object object,
        PsiElement element) {
        return null;
    }

    default @Nullable PsiElement getDocumentationElementForLink(PsiManager psiManager, String link,
        PsiElement context) {
        return null;
    }

    /** The documentation shown when the mouse rests on the element: by default its quick documentation. */
    default @Nullable String generateHoverDoc(PsiElement element, @Nullable PsiElement originalElement) {
        return generateDoc(element, originalElement);
    }

    /** The element whose documentation is shown for the caret's place, where it is not the one there: none. */
    default @Nullable PsiElement getCustomDocumentationElement(com.intellij.openapi.editor.Editor editor,
        com.intellij.psi.PsiFile file, @Nullable PsiElement contextElement, int targetOffset) {
        return null;
    }
}
