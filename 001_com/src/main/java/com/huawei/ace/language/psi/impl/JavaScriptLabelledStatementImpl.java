/*
 * PSI node for a labelled statement: a named element whose labelled body is exposed through one
 * nullable getter per statement kind. Every getter returns the first direct child of its class, so
 * a caller finds the body by checking which getter returns non-null. JavaScript visitors are
 * routed to visitLabelledStatement, and any other visitor falls back to the inherited accept.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptBreakStatement;
import com.huawei.ace.language.psi.JavaScriptBreakableStatement;
import com.huawei.ace.language.psi.JavaScriptComponentStatement;
import com.huawei.ace.language.psi.JavaScriptContinueStatement;
import com.huawei.ace.language.psi.JavaScriptDebuggerStatement;
import com.huawei.ace.language.psi.JavaScriptEmptyStatement;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptIfStatement;
import com.huawei.ace.language.psi.JavaScriptLabelledStatement;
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

/**
 * Javascript标签语句实现
 */
public class JavaScriptLabelledStatementImpl extends JavaScriptNamedElementImpl implements JavaScriptLabelledStatement {

    /**
     * Only a tree-based constructor exists, so this node is built from the parsed AST and has no
     * stub form.
     */
    public JavaScriptLabelledStatementImpl(@NotNull ASTNode node) { super(node); }

    /**
     * Reached from accept(PsiElementVisitor) after the instanceof check.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitLabelledStatement(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @Override
    @Nullable
    public JavaScriptComponentStatement getComponentStatement() {
        // Null when no component statement sits directly under the label.
        return PsiTreeUtil.getChildOfType(this, JavaScriptComponentStatement.class);
    }

    @Override
    @Nullable
    public JavaScriptBlockStatement getBlockStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptBlockStatement.class);
    }

    @Override
    @Nullable
    public JavaScriptBreakStatement getBreakStatement() {
        // A break directly under the label is returned here; one inside a loop body sits deeper
        // and is not.
        return PsiTreeUtil.getChildOfType(this, JavaScriptBreakStatement.class);
    }

    @Override
    @Nullable
    public JavaScriptBreakableStatement getBreakableStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptBreakableStatement.class);
    }

    @Override
    @Nullable
    public JavaScriptContinueStatement getContinueStatement() {
        // Like the break getter, this only sees a continue placed directly under the label.
        return PsiTreeUtil.getChildOfType(this, JavaScriptContinueStatement.class);
    }

    @Override
    @Nullable
    public JavaScriptDebuggerStatement getDebuggerStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptDebuggerStatement.class);
    }

    @Override
    @Nullable
    public JavaScriptEmptyStatement getEmptyStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptEmptyStatement.class);
    }

    @Override
    @Nullable
    public JavaScriptExpressionStatement getExpressionStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptExpressionStatement.class);
    }

    @Override
    @Nullable
    public JavaScriptFunctionDeclaration getFunctionDeclaration() {
        // Null unless the label directly wraps a function declaration.
        return PsiTreeUtil.getChildOfType(this, JavaScriptFunctionDeclaration.class);
    }

    @Override
    @Nullable
    public JavaScriptIfStatement getIfStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptIfStatement.class);
    }

    @Override
    @Nullable
    public JavaScriptLabelledStatement getLabelledStatement() {
        // Returns a nested label's node, never this one: if outer: inner: x parses with inner as a
        // direct child of outer, calling this on outer yields inner, because getChildOfType does
        // not include the element itself.
        return PsiTreeUtil.getChildOfType(this, JavaScriptLabelledStatement.class);
    }

    @Override
    @Nullable
    public JavaScriptReturnStatement getReturnStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptReturnStatement.class);
    }

    @Override
    @Nullable
    public JavaScriptThrowStatement getThrowStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptThrowStatement.class);
    }

    @Override
    @Nullable
    public JavaScriptTryStatement getTryStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptTryStatement.class);
    }

    @Override
    @Nullable
    public JavaScriptVariableStatement getVariableStatement() {
        // Only direct children count, so a variable statement inside a labelled block is reached
        // through getBlockStatement, not here.
        return PsiTreeUtil.getChildOfType(this, JavaScriptVariableStatement.class);
    }

    @Override
    @Nullable
    public JavaScriptWithStatement getWithStatement() {
        // Each getter repeats the same direct-child lookup, so any other statement kind would need
        // a getter of its own to be reachable this way.
        return PsiTreeUtil.getChildOfType(this, JavaScriptWithStatement.class);
    }
}
