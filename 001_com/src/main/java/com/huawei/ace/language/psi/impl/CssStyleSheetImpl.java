/*
 * PSI element for the stylesheet root node, giving typed access to its import list and its rule
 * statement and routing CSS visitors to visitStyleSheet.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssImportList;
import com.huawei.ace.language.psi.CssRuleStatement;
import com.huawei.ace.language.psi.CssStyleSheet;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class CssStyleSheetImpl extends ASTWrapperPsiElement implements CssStyleSheet {
    public CssStyleSheetImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitStyleSheet(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof CssVisitor) {
            accept((CssVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    /**
     * Only the first direct CssImportList child is returned; notNullChild rejects its absence
     * rather than yielding null.
     */
    @Override
    @NotNull
    public CssImportList getImportList() {
        return notNullChild(PsiTreeUtil.getChildOfType(this, CssImportList.class));
    }

    /**
     * Same lookup for the rule statement, so a second statement among the direct children is not
     * reachable through this getter.
     */
    @Override
    @NotNull
    public CssRuleStatement getRuleStatement() {
        return notNullChild(PsiTreeUtil.getChildOfType(this, CssRuleStatement.class));
    }
}
