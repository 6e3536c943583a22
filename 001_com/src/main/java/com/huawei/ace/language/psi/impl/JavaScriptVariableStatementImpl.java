/*
 * Represents a variable statement that wraps a declaration list. Visitors are dispatched to
 * visitVariableStatement, and getVariableDeclarationList returns that list under a non-null
 * contract.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVariableDeclarationList;
import com.huawei.ace.language.psi.JavaScriptVariableStatement;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * PSI implementation of a variable statement holding a variable declaration list.
 */
public class JavaScriptVariableStatementImpl extends JavaScriptPsiElementImpl implements JavaScriptVariableStatement {
    public JavaScriptVariableStatementImpl(final @NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull final JavaScriptVisitor visitor) {
        visitor.visitVariableStatement(this);
    }

    @Override
    public void accept(final @NotNull PsiElementVisitor visitor) {
        // Only a JavaScriptVisitor declares visitVariableStatement, so other visitors take the
        // inherited path.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor)visitor);
        }
        else {
            super.accept(visitor);
        }
    }

    @Override
    public @NotNull JavaScriptVariableDeclarationList getVariableDeclarationList() {
        // The lookup itself yields null when no JavaScriptVariableDeclarationList child exists.
        // notNullChild is what turns this into the declared @NotNull result, so callers do not
        // check for null.
        final JavaScriptVariableDeclarationList declarationList = PsiTreeUtil.getChildOfType(this, JavaScriptVariableDeclarationList.class);
        return notNullChild(declarationList);
    }
}
