/*
 * Represents a node that groups variable declarations. Visitors are dispatched to
 * visitVariableDeclarationList, and the declarations are read from the node's direct children.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.huawei.ace.language.psi.JavaScriptVariableDeclarationList;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * PSI implementation of a list of variable declarations.
 */
public class JavaScriptVariableDeclarationListImpl extends JavaScriptPsiElementImpl implements JavaScriptVariableDeclarationList {
    public JavaScriptVariableDeclarationListImpl(final @NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull final JavaScriptVisitor visitor) {
        visitor.visitVariableDeclarationList(this);
    }

    @Override
    public void accept(final @NotNull PsiElementVisitor visitor) {
        // Only a JavaScriptVisitor has the list-specific callback, so any other visitor gets the
        // inherited accept.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor)visitor);
        }
        else {
            super.accept(visitor);
        }
    }

    @Override
    public @NotNull List<JavaScriptVariableDeclaration> getVariableDeclarationList() {
        // Returns every direct JavaScriptVariableDeclaration child in tree order. Declarations
        // nested deeper in the tree are not included, and an empty list comes back when there are
        // none.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptVariableDeclaration.class);
    }
}
