/*
 * PSI element for a single property value that may hold a direction parameter, a function, an
 * import URL style or a number item as a direct child. Each getter searches on its own, so more
 * than one can return non-null if several kinds are present. CssVisitor instances are sent to
 * visitPropertyValue, and other visitors use the inherited visit.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssDirectionPara;
import com.huawei.ace.language.psi.CssFunction;
import com.huawei.ace.language.psi.CssImportUrlStyle;
import com.huawei.ace.language.psi.CssNumberItem;
import com.huawei.ace.language.psi.CssPropertyValue;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssPropertyValueImpl extends ASTWrapperPsiElement implements CssPropertyValue {
    public CssPropertyValueImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitPropertyValue(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof CssVisitor) {
            this.accept((CssVisitor)visitor);
        } else {
            super.accept(visitor);
        }

    }

    @Override
    @Nullable
    public CssDirectionPara getDirectionPara() {
        // Each lookup scans only direct children and returns the first match or null, so nested
        // descendants of the same type are not found.
        return PsiTreeUtil.getChildOfType(this, CssDirectionPara.class);
    }

    @Override
    @Nullable
    public CssFunction getFunction() {
        return PsiTreeUtil.getChildOfType(this, CssFunction.class);
    }

    @Override
    @Nullable
    public CssImportUrlStyle getImportUrlStyle() {
        return PsiTreeUtil.getChildOfType(this, CssImportUrlStyle.class);
    }

    @Override
    @Nullable
    public CssNumberItem getNumberItem() {
        return PsiTreeUtil.getChildOfType(this, CssNumberItem.class);
    }
}
