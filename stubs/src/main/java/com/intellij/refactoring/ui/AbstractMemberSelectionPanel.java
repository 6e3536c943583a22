/*
 * Stand-in for the host's panel around a member chooser table.
 */
package com.intellij.refactoring.ui;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.classMembers.MemberInfoBase;

import javax.swing.JPanel;

public abstract class AbstractMemberSelectionPanel<T extends PsiElement, M extends MemberInfoBase<T>> extends JPanel {
    public abstract AbstractMemberSelectionTable<T, M> getTable();
}
