/*
 * Gives a while-statement syntax tree node typed access to its parts through a visitor dispatch
 * pair and one getter per kind of child statement or expression. A generic PSI visitor entering
 * accept is tested for the JavaScript visitor type and, on a match, sent to the typed overload so
 * the visitor's while-specific callback runs. Each getter asks PsiTreeUtil for the first direct
 * child of one class, so answers come from this node's own children only and are null when no such
 * child exists. The getters keep no state and can be called in any order.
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
import com.huawei.ace.language.psi.JavaScriptWhileStatement;
import com.huawei.ace.language.psi.JavaScriptWithStatement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptWhileStatementImpl extends JavaScriptPsiElementImpl implements JavaScriptWhileStatement {
    /**
     * The AST node goes to the parent class; this class declares no fields, so every getter reads
     * its answer from the tree rooted at this node.
     */
    public JavaScriptWhileStatementImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Typed end of the double dispatch: hands this node to the visitor's while-specific callback.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitWhileStatement(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // The instanceof test picks the path: a JavaScriptVisitor gets the typed callback, while
        // any other visitor is left to the parent class's handling.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @Nullable
    public JavaScriptComponentStatement getComponentStatement() {
        // Only the first matching direct child is returned; if two children of this class exist,
        // the second cannot be reached through this getter.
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
        // When the only statement child is a block, this returns null while getBlockStatement
        // returns that block, so callers must try the getters in turn.
        return PsiTreeUtil.getChildOfType(this,JavaScriptEmptyStatement.class);
    }
    @Nullable
    public JavaScriptExpression getExpression() {
        // Any expression-typed direct child qualifies, so the first one in child order wins; an
        // expression nested inside a child statement is not found because only direct children are
        // scanned.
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
        return PsiTreeUtil.getChildOfType(this,JavaScriptVariableStatement.class);
    }
    @Nullable
    public JavaScriptWithStatement getWithStatement() {
        // Finds a with statement that is a direct child of this loop, and null otherwise.
        return PsiTreeUtil.getChildOfType(this,JavaScriptWithStatement.class);
    }

}
