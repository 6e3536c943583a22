/*
 * Stand-in for the host's row of a member chooser of a refactoring (pull up, push down, extract superclass): the
 * member, its name as shown, and whether it is checked.
 */
package com.intellij.refactoring.classMembers;

import com.intellij.psi.PsiElement;

public abstract class MemberInfoBase<T extends PsiElement> {
    protected final T myMember;
    protected String displayName;
    private boolean isChecked;

    public MemberInfoBase(T member) {
        myMember = member;
    }

    public T getMember() {
        return myMember;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
