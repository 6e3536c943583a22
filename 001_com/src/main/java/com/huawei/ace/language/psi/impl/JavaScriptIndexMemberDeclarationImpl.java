/*
 * Wraps an index member declaration, a node holding an index signature as a child. It routes
 * JavaScriptVisitor instances to visitIndexMemberDeclaration and lets other visitors fall back to
 * the parent handling.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptIndexMemberDeclaration;
import com.huawei.ace.language.psi.JavaScriptIndexSignature;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * JavaScriptIndexMemberDeclarationImpl
 *
 */
public class JavaScriptIndexMemberDeclarationImpl extends JavaScriptPsiElementImpl implements
    JavaScriptIndexMemberDeclaration
{
    public JavaScriptIndexMemberDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitIndexMemberDeclaration(this);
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
    @NotNull
    public JavaScriptIndexSignature getIndexSignature() {
        // Looks only at direct children and takes the first JavaScriptIndexSignature; if the
        // signature sits deeper in the tree, PsiTreeUtil yields null, which is then handed to
        // notNullChild.
        return notNullChild(PsiTreeUtil
                        .getChildOfType(this, JavaScriptIndexSignature.class));
    }
}
