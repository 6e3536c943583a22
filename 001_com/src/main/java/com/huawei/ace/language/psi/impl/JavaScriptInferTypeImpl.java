/*
 * Represents an infer type node that may carry one inner type. Typed visitors reach visitInferType
 * by overriding the parent type class's typed accept; other visitors fall back to the parent
 * handling.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptInferType;
import com.huawei.ace.language.psi.JavaScriptType;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * JavaScriptInferTypeImpl
 *
 */
public class JavaScriptInferTypeImpl extends JavaScriptTypeImpl implements JavaScriptInferType {
    public JavaScriptInferTypeImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitInferType(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @Nullable
    public JavaScriptType getType() {
        // Returns the first direct JavaScriptType child, or null when the node has none, so
        // callers must check before use.
        return PsiTreeUtil.getChildOfType(this, JavaScriptType.class);
    }
}
