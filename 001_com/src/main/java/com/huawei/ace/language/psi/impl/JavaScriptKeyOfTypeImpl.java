/*
 * PSI node for a keyof type operator that exposes its operand type and routes JavaScript visitors
 * to visitKeyOfType.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptKeyOfType;
import com.huawei.ace.language.psi.JavaScriptType;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * keyof类型实现
 */
public class JavaScriptKeyOfTypeImpl extends JavaScriptTypeImpl implements JavaScriptKeyOfType {
    public JavaScriptKeyOfTypeImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitKeyOfType(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @Override
    @Nullable
    public JavaScriptType getType() {
        // Returns the first direct type child, or null when there is none; the node is itself a
        // type but is never returned, because only children are searched.
        return PsiTreeUtil.getChildOfType(this, JavaScriptType.class);
    }
}
