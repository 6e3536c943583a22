/*
 * PSI node wrapping a loop statement, with one nullable getter each for the do-while, for and
 * while forms. Callers tell the form apart by which getter returns a child. JavaScript visitors
 * are routed to visitIterationStatement, and others fall back to the inherited accept.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptDoWhileStatement;
import com.huawei.ace.language.psi.JavaScriptForStatement;
import com.huawei.ace.language.psi.JavaScriptIterationStatement;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.JavaScriptWhileStatement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 循环语句实现
 */
public class JavaScriptIterationStatementImpl extends JavaScriptPsiElementImpl implements JavaScriptIterationStatement {
    public JavaScriptIterationStatementImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Reached from accept(PsiElementVisitor) once the visitor is known to be a JavaScriptVisitor.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitIterationStatement(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @Nullable
    @Override
    public JavaScriptDoWhileStatement getDoWhileStatement() {
        // Returns the first direct do-while child or null; a do-while inside the loop body is not
        // found, since only direct children are searched.
        return PsiTreeUtil.getChildOfType(this, JavaScriptDoWhileStatement.class);
    }

    @Nullable
    @Override
    public JavaScriptForStatement getForStatement() {
        // Null unless a for statement sits directly under this node.
        return PsiTreeUtil.getChildOfType(this, JavaScriptForStatement.class);
    }

    @Nullable
    @Override
    public JavaScriptWhileStatement getWhileStatement() {
        // Null unless a while statement sits directly under this node.
        return PsiTreeUtil.getChildOfType(this, JavaScriptWhileStatement.class);
    }
}
