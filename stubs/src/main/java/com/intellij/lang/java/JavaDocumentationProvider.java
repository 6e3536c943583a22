// Stand-in for the Java plug-in's documentation provider: the quick documentation of a Java element is its doc
// comment as written (the host renders it to HTML; nothing renders here).
package com.intellij.lang.java;

import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.psi.PsiDocCommentOwner;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public class JavaDocumentationProvider implements DocumentationProvider {
    @Override
    public @Nullable String generateDoc(PsiElement element, @Nullable PsiElement originalElement) {
        return element instanceof PsiDocCommentOwner && ((PsiDocCommentOwner) element).getDocComment() != null
            ? ((PsiDocCommentOwner) element).getDocComment().getText() : null;
    }
}
