// Stand-in for the host's MemberSelectionTable: the table of a Java class's members to check.
package com.intellij.refactoring.ui;

import com.intellij.refactoring.util.classMembers.MemberInfo;
import com.intellij.ui.icons.RowIcon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

public class MemberSelectionTable extends AbstractMemberSelectionTable<com.intellij.psi.PsiMember, MemberInfo> {
    public MemberSelectionTable(Collection<MemberInfo> memberInfos, String abstractColumnHeader) {
        super(memberInfos, null, abstractColumnHeader);
    }

    public void setMemberInfos(List<MemberInfo> memberInfos) {
        myMemberInfos = new ArrayList<>(memberInfos);
        fireExternalDataChange();
    }

    @Override
    protected Object getAbstractColumnValue(MemberInfo memberInfo) {
        return null;
    }

    @Override
    protected boolean isAbstractColumnEditable(int rowIndex) {
        return false;
    }

    @Override
    protected Icon getOverrideIcon(MemberInfo memberInfo) {
        return EMPTY_OVERRIDE_ICON;
    }

    /**
     * No member icon and no visibility icon are given here; the host draws both for each row.
     */
    @Override
    protected Icon getMemberIcon(MemberInfo memberInfo, int flags) {
        return null;
    }

    @Override
    protected void setVisibilityIcon(MemberInfo memberInfo, RowIcon icon) {
    }
}
