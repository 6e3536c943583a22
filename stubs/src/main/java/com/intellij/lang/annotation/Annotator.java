/*
 * Stand-in for the host's annotator extension (absent from intellij-core): called once per PSI element of a file.
 */
package com.intellij.lang.annotation;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface Annotator {
    void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder);
}
