/*
 * Stand-in for the host's event of checked or changed rows of a member chooser.
 */
package com.intellij.refactoring.classMembers;

import com.intellij.psi.PsiElement;

import java.util.Collection;

public class MemberInfoChange<T extends PsiElement, U extends MemberInfoBase<T>> {
    private final Collection<U> myChangedMembers;

    public MemberInfoChange(Collection<U> changedMembers) {
        myChangedMembers = changedMembers;
    }

    public Collection<U> getChangedMembers() {
        return myChangedMembers;
    }
}
