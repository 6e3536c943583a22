/*
 * PSI node for a tuple type. It extends the common type node and routes JavaScript visitors to
 * visitTupleType. It reaches its members through one nested member-list child rather than holding
 * them directly.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptTupleMemberList;
import com.huawei.ace.language.psi.JavaScriptTupleType;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptTupleTypeImpl extends JavaScriptTypeImpl implements JavaScriptTupleType {
    public JavaScriptTupleTypeImpl(@NotNull final ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull final JavaScriptVisitor visitor) {
        visitor.visitTupleType(this);
    }

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor)
            this.accept((JavaScriptVisitor)visitor);
        else
            super.accept(visitor);
    }

    @Override
    @Nullable
    public JavaScriptTupleMemberList getTupleMemberList() {
        // Returns null when the type has no member-list child, so callers must check for null
        // before reading members.
        return PsiTreeUtil.getChildOfType(this, JavaScriptTupleMemberList.class);
    }
}
