/*
 * PSI element for a CSS rule node made of a selector list that must be present and a block that
 * may be absent. A CssVisitor is sent to visitRule, while other visitors use the inherited default
 * visit.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssBlock;
import com.huawei.ace.language.psi.CssRule;
import com.huawei.ace.language.psi.CssSelectorList;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssRuleImpl extends ASTWrapperPsiElement implements CssRule {
    public CssRuleImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitRule(this);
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
    public CssBlock getBlock() {
        // Returns null when the rule has no block child, so callers cannot assume a body exists.
        return PsiTreeUtil.getChildOfType(this, CssBlock.class);
    }

    @Override
    @NotNull
    public CssSelectorList getSelectorList() {
        // The selector list goes through notNullChild to back its @NotNull contract, unlike the
        // nullable block lookup above.
        return notNullChild(PsiTreeUtil.getChildOfType(this, CssSelectorList.class));
    }
}
