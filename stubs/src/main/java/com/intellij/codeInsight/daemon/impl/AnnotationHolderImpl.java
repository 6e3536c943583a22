/*
 * Stand-in for the host's annotation holder (absent from intellij-core): keeps the annotations that the
 * annotators create for one element after another; the start prints them.
 */
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationBuilder;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public class AnnotationHolderImpl extends ArrayList<Annotation> implements AnnotationHolder {
    private PsiElement currentElement;

    /** The element being annotated: an annotation without its own range covers it. */
    public void setCurrentElement(PsiElement element) {
        currentElement = element;
    }

    @Override
    public @NotNull AnnotationBuilder newAnnotation(@NotNull HighlightSeverity severity, @NotNull String message) {
        return new AnnotationBuilder(severity, message, currentElement.getTextRange(), this::add);
    }

    @Override
    public @NotNull AnnotationBuilder newSilentAnnotation(@NotNull HighlightSeverity severity) {
        return new AnnotationBuilder(severity, null, currentElement.getTextRange(), this::add);
    }
}
