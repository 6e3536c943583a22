/*
 * Wraps a rule-statement node of the CSS parse tree as a PSI element, routes visitors to the
 * CSS-specific callback, and exposes its parsed children grouped by kind. Each list getter scans
 * only the node's direct children, so nested elements are not collected.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssBlock;
import com.huawei.ace.language.psi.CssFontFace;
import com.huawei.ace.language.psi.CssKeyFrames;
import com.huawei.ace.language.psi.CssMedia;
import com.huawei.ace.language.psi.CssRule;
import com.huawei.ace.language.psi.CssRuleStatement;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CssRuleStatementImpl extends ASTWrapperPsiElement implements CssRuleStatement {
    public CssRuleStatementImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitRuleStatement(this);
    }

    /**
     * Double dispatch: a CssVisitor reaches visitRuleStatement through the typed overload, while
     * any other visitor gets the base class's generic element handling.
     */
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof CssVisitor) {
            accept((CssVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    /**
     * Returns the blocks in tree order, or an empty list, never null, when the statement has none;
     * the other list getters below follow the same rule.
     */
    @Override
    @NotNull
    public List<CssBlock> getBlockList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CssBlock.class);
    }

    @Override
    @NotNull
    public List<CssFontFace> getFontFaceList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CssFontFace.class);
    }

    @Override
    @NotNull
    public List<CssKeyFrames> getKeyFramesList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CssKeyFrames.class);
    }

    @Override
    @NotNull
    public List<CssMedia> getMediaList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CssMedia.class);
    }

    @Override
    @NotNull
    public List<CssRule> getRuleList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CssRule.class);
    }
}
