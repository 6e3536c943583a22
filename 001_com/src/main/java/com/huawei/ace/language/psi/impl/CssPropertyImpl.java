/*
 * PSI element for a CSS property declaration node whose only exposed child is its optional value
 * list. A CssVisitor is dispatched to visitProperty, and any other visitor goes to the inherited
 * default visit.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssProperty;
import com.huawei.ace.language.psi.CssPropertyValueList;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssPropertyImpl extends ASTWrapperPsiElement implements CssProperty {
    public CssPropertyImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitProperty(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof CssVisitor) {
            accept((CssVisitor)visitor);
        } else {
            super.accept(visitor);
        }

    }

    @Override
    @Nullable
    public CssPropertyValueList getPropertyValueList() {
        // Returns the first direct CssPropertyValueList child, or null when the property has none,
        // so callers must handle a missing value list.
        return PsiTreeUtil.getChildOfType(this, CssPropertyValueList.class);
    }
}
