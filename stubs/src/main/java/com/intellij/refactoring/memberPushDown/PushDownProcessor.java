/*
 * Stand-in for the host's push down of members into the subclasses. The host finds the subclasses and moves the
 * members through the push-down delegate of the class's language; none is registered for any language here, so it
 * finds no usages and moves nothing, and says so.
 */
package com.intellij.refactoring.memberPushDown;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.refactoring.classMembers.MemberInfoBase;
import com.intellij.refactoring.util.DocCommentPolicy;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PushDownProcessor<MemberInfo extends MemberInfoBase<Member>, Member extends PsiElement,
    Klass extends PsiElement> extends BaseRefactoringProcessor {
    private final Klass myClass;
    private final List<MemberInfo> myMemberInfos;

    public PushDownProcessor(@NotNull Klass sourceClass, @NotNull List<MemberInfo> memberInfos,
        @NotNull DocCommentPolicy commentPolicy) {
        super(sourceClass.getProject());
        myClass = sourceClass;
        myMemberInfos = memberInfos;
    }

    @Override
    protected @NotNull UsageViewDescriptor createUsageViewDescriptor(UsageInfo @NotNull [] usages) {
        return new UsageViewDescriptor() {
            @Override
            public PsiElement[] getElements() {
                return new PsiElement[] {myClass};
            }

            @Override
            public String getProcessedElementsHeader() {
                return "Push down members from";
            }

            @Override
            public String getCodeReferencesText(int usagesCount, int filesCount) {
                return "Classes to push down members to";
            }
        };
    }

    @Override
    protected UsageInfo @NotNull [] findUsages() {
        return UsageInfo.EMPTY_ARRAY;
    }

    @Override
    protected void performRefactoring(UsageInfo @NotNull [] usages) {
        System.out.println("push down: no push-down delegate for " + myClass.getLanguage().getID() + ", "
            + myMemberInfos.size() + " member(s) left in place");
    }

    @Override
    protected @NotNull String getCommandName() {
        return "Push Members Down";
    }
}
