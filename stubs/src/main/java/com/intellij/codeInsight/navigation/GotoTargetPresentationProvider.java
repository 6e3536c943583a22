/*
 * Stand-in for the host's GotoTargetPresentationProvider (absent from intellij-core; extension point
 * gotoTargetPresentationProvider): how a language shows its navigation targets in the chooser.
 */
package com.intellij.codeInsight.navigation;

import com.intellij.navigation.TargetPresentation;
import com.intellij.psi.PsiElement;

public interface GotoTargetPresentationProvider {
    TargetPresentation getTargetPresentation(PsiElement element, boolean differentNames);
}
