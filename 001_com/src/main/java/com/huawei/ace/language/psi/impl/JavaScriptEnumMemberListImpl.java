/*
 * PSI node for a list of JavaScript enum members. It sends visitors to the enum-member-list
 * callback and exposes the member nodes found directly beneath it.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptEnumMember;
import com.huawei.ace.language.psi.JavaScriptEnumMemberList;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaScriptEnumMemberListImpl extends JavaScriptPsiElementImpl implements JavaScriptEnumMemberList {

    public JavaScriptEnumMemberListImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitEnumMemberList(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Only a JavaScriptVisitor has the specific callback. Any other visitor falls back to the
        // superclass's handling.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @Override
    @NotNull
    public List<JavaScriptEnumMember> getEnumMemberList() {
        // Returns direct children only, in tree order. Members nested deeper are not included, and
        // the list is empty when there are none.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptEnumMember.class);
    }
}
