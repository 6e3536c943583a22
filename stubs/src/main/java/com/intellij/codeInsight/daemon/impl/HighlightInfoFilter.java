/*
 * Stand-in for the host's HighlightInfoFilter (absent from intellij-core): says whether a highlight of a file is kept.
 */
package com.intellij.codeInsight.daemon.impl;

import com.intellij.psi.PsiFile;

public interface HighlightInfoFilter {
    boolean accept(HighlightInfo highlightInfo, PsiFile file);
}
