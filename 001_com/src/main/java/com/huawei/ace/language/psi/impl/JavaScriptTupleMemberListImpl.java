/*
 * PSI node for the sequence of members inside a tuple type; it returns those members in source
 * order and routes JavaScript visitors to visitTupleMemberList.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptTupleMember;
import com.huawei.ace.language.psi.JavaScriptTupleMemberList;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaScriptTupleMemberListImpl extends JavaScriptPsiElementImpl implements JavaScriptTupleMemberList {
    public JavaScriptTupleMemberListImpl(@NotNull final ASTNode node) {
        super(node);
    }

    public void accept(@NotNull final JavaScriptVisitor visitor) {
        visitor.visitTupleMemberList(this);
    }

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor)
            this.accept((JavaScriptVisitor)visitor);
        else
            super.accept(visitor);
    }

    @Override
    @NotNull
    public List<JavaScriptTupleMember> getTupleMemberList() {
        // Collects only direct children of the member type, in document order, so separators and
        // whitespace are skipped; an empty tuple yields an empty list, not null.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptTupleMember.class);
    }
}
