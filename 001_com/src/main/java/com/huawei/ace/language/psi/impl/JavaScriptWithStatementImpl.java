/*
 * Gives a with-statement syntax tree node typed access to its parts. accept routes a JavaScript
 * visitor to its with-specific callback and leaves other visitors to the parent class. Each getter
 * looks up the first direct child of one statement or expression class with PsiTreeUtil and
 * returns null when there is none. Getters share no state, so their order does not matter.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptBreakStatement;
import com.huawei.ace.language.psi.JavaScriptBreakableStatement;
import com.huawei.ace.language.psi.JavaScriptComponentStatement;
import com.huawei.ace.language.psi.JavaScriptContinueStatement;
import com.huawei.ace.language.psi.JavaScriptDebuggerStatement;
import com.huawei.ace.language.psi.JavaScriptEmptyStatement;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptIfStatement;
import com.huawei.ace.language.psi.JavaScriptLabelledStatement;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptReturnStatement;
import com.huawei.ace.language.psi.JavaScriptThrowStatement;
import com.huawei.ace.language.psi.JavaScriptTryStatement;
import com.huawei.ace.language.psi.JavaScriptVariableStatement;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.JavaScriptWithStatement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptWithStatementImpl extends JavaScriptPsiElementImpl implements JavaScriptWithStatement {
    /**
     * Passes the AST node to the parent class; no fields are declared here, so all lookups go back
     * to the tree under this node.
     */
    public JavaScriptWithStatementImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        // Typed end of the double dispatch: the visitor's with-specific callback receives this
        // node.
        visitor.visitWithStatement(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // A visitor that is not a JavaScriptVisitor skips the typed callback and goes to the
        // parent class's accept instead.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @Nullable
    public JavaScriptComponentStatement getComponentStatement() {
        // First matching direct child or null; deeper descendants are not searched, so a component
        // statement nested inside a block child returns null here.
        return PsiTreeUtil.getChildOfType(this,JavaScriptComponentStatement.class);
    }
    @Nullable
    public JavaScriptBlockStatement getBlockStatement() {
        return PsiTreeUtil.getChildOfType(this,JavaScriptBlockStatement.class);
    }
    @Nullable
    public JavaScriptBreakStatement getBreakStatement() {
        return PsiTreeUtil.getChildOfType(this,JavaScriptBreakStatement.class);
    }
    @Nullable
    public JavaScriptBreakableStatement getBreakableStatement() {
        return PsiTreeUtil.getChildOfType(this,JavaScriptBreakableStatement.class);
    }
    @Nullable
    public JavaScriptContinueStatement getContinueStatement() {
        return PsiTreeUtil.getChildOfType(this,JavaScriptContinueStatement.class);
    }
    @Nullable
    public JavaScriptDebuggerStatement getDebuggerStatement() {
        return PsiTreeUtil.getChildOfType(this,JavaScriptDebuggerStatement.class);
    }
    @Nullable
    public JavaScriptEmptyStatement getEmptyStatement() {
        // Null unless an empty-statement node sits directly under this one; when the child is a
        // block, the block is found only through getBlockStatement.
        return PsiTreeUtil.getChildOfType(this,JavaScriptEmptyStatement.class);
    }
    @Nullable
    public JavaScriptExpression getExpression() {
        // Returns the first expression-typed direct child in tree order, and null when the
        // children are all statements or tokens.
        return PsiTreeUtil.getChildOfType(this,JavaScriptExpression.class);
    }
    @Nullable
    public JavaScriptExpressionStatement getExpressionStatement() {
        return PsiTreeUtil.getChildOfType(this,JavaScriptExpressionStatement.class);
    }
    @Nullable
    public JavaScriptIfStatement getIfStatement() {
        return PsiTreeUtil.getChildOfType(this,JavaScriptIfStatement.class);
    }
    @Nullable
    public JavaScriptLabelledStatement getLabelledStatement() {
        return PsiTreeUtil.getChildOfType(this,JavaScriptLabelledStatement.class);
    }
    @Nullable
    public JavaScriptReturnStatement getReturnStatement() {
        return PsiTreeUtil.getChildOfType(this,JavaScriptReturnStatement.class);
    }
    @Nullable
    public JavaScriptThrowStatement getThrowStatement() {
        return PsiTreeUtil.getChildOfType(this,JavaScriptThrowStatement.class);
    }
    @Nullable
    public JavaScriptTryStatement getTryStatement() {
        return PsiTreeUtil.getChildOfType(this,JavaScriptTryStatement.class);
    }
    @Nullable
    public JavaScriptVariableStatement getVariableStatement() {
        // A variable statement wrapped inside a block child is not found, since only direct
        // children are checked.
        return PsiTreeUtil.getChildOfType(this,JavaScriptVariableStatement.class);
    }
    @Nullable
    public JavaScriptWithStatement getWithStatement() {
        // Returns a with statement nested directly under this one, never this node itself, because
        // getChildOfType looks only at children.
        return PsiTreeUtil.getChildOfType(this,JavaScriptWithStatement.class);
    }

}
