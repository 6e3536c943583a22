/*
 * PSI element for a finally block that holds a single required block statement. A
 * JavaScriptVisitor is dispatched to visitFinallyBlock.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptFinallyBlock;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class JavaScriptFinallyBlockImpl extends JavaScriptPsiElementImpl implements JavaScriptFinallyBlock {
    public JavaScriptFinallyBlockImpl(@NotNull ASTNode astNode) {
        super(astNode);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitFinallyBlock(this);
    }

    /**
     * A JavaScriptVisitor goes through the typed overload to visitFinallyBlock; any other visitor
     * gets the superclass accept.
     */
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            this.accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @NotNull
    public JavaScriptBlockStatement getBlockStatement() {
        // The block is required: the nullable getChildOfType result goes through notNullChild
        // rather than being returned as is.
        return this.notNullChild(
                PsiTreeUtil.getChildOfType(this, JavaScriptBlockStatement.class));
    }
}
