/*
 * Wraps the syntax node of an empty statement and only routes visitors: language visitors get the
 * empty-statement callback, and all others fall back to the base element handling.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptEmptyStatement;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class JavaScriptEmptyStatementImpl extends JavaScriptPsiElementImpl implements JavaScriptEmptyStatement {
    public JavaScriptEmptyStatementImpl(@NotNull final ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitEmptyStatement(this);
    }

    /**
     * Without the instanceof guard, a plain platform visitor would be cast and fail.
     */
    public void accept(final @NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
