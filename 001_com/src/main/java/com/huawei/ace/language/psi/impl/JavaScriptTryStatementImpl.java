/*
 * PSI node for a try statement: it dispatches JavaScript visitors to visitTryStatement and exposes
 * its three parts as direct children. The protected block is declared non-null. The catch and
 * finally blocks are each optional and come back as null when absent, so a try with only a finally
 * yields a null catch block.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptCatchBlock;
import com.huawei.ace.language.psi.JavaScriptFinallyBlock;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptTryStatement;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptTryStatementImpl extends JavaScriptPsiElementImpl implements JavaScriptTryStatement {
    public JavaScriptTryStatementImpl(@NotNull final ASTNode node) {
        super(node);
    }

    public void accept(@NotNull final JavaScriptVisitor visitor) {
        visitor.visitTryStatement(this);
    }

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor)
            this.accept((JavaScriptVisitor) visitor);
        else
            super.accept(visitor);
    }

    //
    // Accessors
    //

    @Override
    @NotNull
    public JavaScriptBlockStatement getBlockStatement() {
        // Takes the first direct block child. Catch and finally are distinct node types, so any
        // blocks nested inside them are not direct children and are not picked up here.
        JavaScriptBlockStatement result = PsiTreeUtil.getChildOfType(this, JavaScriptBlockStatement.class);
        result = this.notNullChild(result);
        return result;
    }

    @Override
    @Nullable
    public JavaScriptCatchBlock getCatchBlock() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptCatchBlock.class);
    }

    @Override
    @Nullable
    public JavaScriptFinallyBlock getFinallyBlock() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptFinallyBlock.class);
    }
}
