/*
 * Wraps a comment node so that it takes part in visitor dispatch; it exposes no child accessors,
 * and its only behaviour is choosing the visitor callback.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptComment;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class JavaScriptCommentImpl extends JavaScriptPsiElementImpl implements JavaScriptComment  {

    public JavaScriptCommentImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitComment(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // JavaScript visitors receive visitComment; all others fall back to the superclass.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

}
