/*
 * Stand-in for the host's ClassMemberWithElement: a class member chooser entry for a PSI element.
 */
package com.intellij.codeInsight.generation;

import com.intellij.psi.PsiElement;

public interface ClassMemberWithElement extends ClassMember {
    PsiElement getElement();
}
