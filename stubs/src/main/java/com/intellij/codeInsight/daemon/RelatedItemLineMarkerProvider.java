/*
 * Stand-in for the host's RelatedItemLineMarkerProvider: a line marker provider whose markers come from
 * collectNavigationMarkers, element by element, when the slow markers of a file are collected.
 */
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

public abstract class RelatedItemLineMarkerProvider extends LineMarkerProviderDescriptor {
    @Override
    public LineMarkerInfo<?> getLineMarkerInfo(PsiElement element) {
        return null;
    }

    @Override
    public void collectSlowLineMarkers(List<? extends PsiElement> elements,
        Collection<? super LineMarkerInfo<?>> result) {
        for (PsiElement element : elements) {
            collectNavigationMarkers(element, result);
        }
    }

    protected void collectNavigationMarkers(PsiElement element,
        Collection<? super RelatedItemLineMarkerInfo<?>> result) {
    }
}
