/*
 * Stand-in for the host's rules of a member chooser: which rows can be checked or made abstract, their problems
 * and tool tips, and what happens when they change.
 */
package com.intellij.refactoring.classMembers;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface MemberInfoModel<T extends PsiElement, M extends MemberInfoBase<T>> {
    int OK = 0;
    int WARNING = 1;
    int ERROR = 2;

    boolean isMemberEnabled(M member);

    boolean isCheckedWhenDisabled(M member);

    boolean isAbstractEnabled(M member);

    boolean isAbstractWhenDisabled(M member);

    Boolean isFixedAbstract(M member);

    int checkForProblems(@NotNull M member);

    String getTooltipText(M member);

    void memberInfoChanged(@NotNull MemberInfoChange<T, M> event);
}
