// Stand-in for the host's MemberInfo: a row of a chooser of a Java class's members.
package com.intellij.refactoring.util.classMembers;

import com.intellij.psi.PsiMember;
import com.intellij.refactoring.classMembers.MemberInfoBase;

public class MemberInfo extends MemberInfoBase<PsiMember> {
    public MemberInfo(PsiMember member) {
        super(member);
        displayName = member.getName();
    }
}
