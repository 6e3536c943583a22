/*
 * Represents a union type node. It dispatches visitors to visitUnionType and exposes its member
 * types as the node's JavaScriptType children.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptType;
import com.huawei.ace.language.psi.JavaScriptUnionType;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * PSI implementation of a union type: "Type1 | Type2".
 */
public class JavaScriptUnionTypeImpl extends JavaScriptTypeImpl implements JavaScriptUnionType {
    public JavaScriptUnionTypeImpl(final @NotNull ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull final JavaScriptVisitor visitor) {
        visitor.visitUnionType(this);
    }

    @Override
    public void accept(final @NotNull PsiElementVisitor visitor) {
        // A JavaScriptVisitor gets the union-specific callback, while other visitors fall back to
        // the inherited accept.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor)visitor);
        }
        else {
            super.accept(visitor);
        }
    }

    @Override
    public @NotNull List<JavaScriptType> getTypeList() {
        // Collects every direct JavaScriptType child in tree order, and returns an empty list
        // rather than null when there are none.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptType.class);
    }
}
