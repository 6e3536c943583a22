/*
 * Wraps a parsed AST node as the simple-selector PSI element and sends visitors to
 * visitSimpleSelector. It reads its parts straight from the tree on each call: a list of suffix
 * children and an optional keyframes selector.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssCssSelectorSuffix;
import com.huawei.ace.language.psi.CssKeyFramesSelector;
import com.huawei.ace.language.psi.CssSimpleSelector;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssSimpleSelectorImpl extends ASTWrapperPsiElement implements CssSimpleSelector {
    public CssSimpleSelectorImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitSimpleSelector(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // A CssVisitor gets visitSimpleSelector, and any other visitor takes the inherited generic
        // path.
        if (visitor instanceof CssVisitor) {
            accept((CssVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @NotNull
    public List<CssCssSelectorSuffix> getCssSelectorSuffixList() {
        // This collects only direct CssCssSelectorSuffix children, in tree order. It returns an
        // empty list, not null, when there are none, and nothing is cached, so each call walks the
        // children again.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CssCssSelectorSuffix.class);
    }

    @Override
    @Nullable
    public CssKeyFramesSelector getKeyFramesSelector() {
        // This returns the first direct CssKeyFramesSelector child, or null when the selector has
        // none.
        return PsiTreeUtil.getChildOfType(this, CssKeyFramesSelector.class);
    }
}
