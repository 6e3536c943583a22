/*
 * Wraps a continue-statement node, inheriting its naming behaviour from JavaScriptNamedElementImpl
 * and adding only visitor dispatch to visitContinueStatement.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptContinueStatement;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class JavaScriptContinueStatementImpl extends JavaScriptNamedElementImpl implements JavaScriptContinueStatement {
    public JavaScriptContinueStatementImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitContinueStatement(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // A JavaScriptVisitor gets the statement-specific callback; any other visitor falls back
        // to the named-element superclass handling.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

}
