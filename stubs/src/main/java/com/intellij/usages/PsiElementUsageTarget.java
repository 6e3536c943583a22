/*
 * Stand-in for the host's PsiElementUsageTarget: a target of find usages that is a PSI element.
 */
package com.intellij.usages;

import com.intellij.psi.PsiElement;

public interface PsiElementUsageTarget extends UsageTarget {
    PsiElement getElement();
}
