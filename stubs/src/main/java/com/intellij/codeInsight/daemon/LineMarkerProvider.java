// Stand-in for the host's LineMarkerProvider: gives the gutter icons of a file's elements (registered as
// codeInsight.lineMarkerProvider for a language).
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

public interface LineMarkerProvider {
    LineMarkerInfo<?> getLineMarkerInfo(PsiElement element);

    default void collectSlowLineMarkers(List<? extends PsiElement> elements,
                                        Collection<? super LineMarkerInfo<?>> result) {
    }
}
