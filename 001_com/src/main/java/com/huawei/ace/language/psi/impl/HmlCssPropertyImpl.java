/*
 * PSI node for one property inside an HML style block. It exposes its value list, function calls
 * and braced expressions as typed children looked up on demand from the wrapped syntax tree node.
 * It dispatches visits like the other HML nodes: typed callback for HML visitors, the inherited
 * path for the rest.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.HmlBracedExpression;
import com.huawei.ace.language.psi.HmlCssProperty;
import com.huawei.ace.language.psi.HmlFunction;
import com.huawei.ace.language.psi.HmlPropertyValueList;
import com.huawei.ace.language.psi.HmlVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * CSS property
 *
 */
public class HmlCssPropertyImpl extends ASTWrapperPsiElement implements HmlCssProperty {
    public HmlCssPropertyImpl(@NotNull final ASTNode node) {
        super(node);
    }

    public void accept(@NotNull final HmlVisitor visitor) {
        visitor.visitCssProperty(this);
    }

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        // Same dispatch rule as the other HML nodes, so code walking with an HML visitor reaches
        // visitCssProperty.
        if (visitor instanceof HmlVisitor) {
            accept((HmlVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Nullable
    @Override
    public HmlPropertyValueList getPropertyValueList() {
        // Returns the first direct child of that class, or null when the property has no value
        // list.
        return findChildByClass(HmlPropertyValueList.class);
    }

    @NotNull
    @Override
    public List<HmlFunction> getFunctionList() {
        // Only direct children are collected, in source order; functions nested deeper are not
        // included, and with none the list is empty rather than null.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, HmlFunction.class);
    }

    @NotNull
    @Override
    public List<HmlBracedExpression> getBracedExpressionList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, HmlBracedExpression.class);
    }
}
