/*
 * PSI element for a for statement that extends JavaScriptForStatementCapabilityImpl and adds
 * visitor dispatch to visitForStatement plus typed child accessors. Each single-child getter scans
 * only direct children and returns the first child of the requested type, or null. So if two
 * children share a type, only the first is visible through that getter. Expressions and variable
 * statements can repeat and are returned as lists, which are empty rather than null when nothing
 * matches.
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
import com.huawei.ace.language.psi.JavaScriptForStatement;
import com.huawei.ace.language.psi.JavaScriptIfStatement;
import com.huawei.ace.language.psi.JavaScriptLabelledStatement;
import com.huawei.ace.language.psi.JavaScriptReturnStatement;
import com.huawei.ace.language.psi.JavaScriptThrowStatement;
import com.huawei.ace.language.psi.JavaScriptTryStatement;
import com.huawei.ace.language.psi.JavaScriptVariableStatement;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.JavaScriptWithStatement;
import com.huawei.ace.language.psi.capability.impl.JavaScriptForStatementCapabilityImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *
 * Implementation for {@link JavaScriptForStatement}
 *
 */
public class JavaScriptForStatementImpl extends JavaScriptForStatementCapabilityImpl implements JavaScriptForStatement {

    /**
     * This is the only constructor, so this element is always built over an ASTNode, with no
     * stub-based path.
     */
    public JavaScriptForStatementImpl(@NotNull ASTNode astNode) {
        super(astNode);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitForStatement(this);
    }

    /**
     * A JavaScriptVisitor reaches visitForStatement through the typed overload; any other visitor
     * falls back to the superclass accept.
     */
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            this.accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Nullable
    public JavaScriptComponentStatement getComponentStatement() {
        // Null unless a JavaScriptComponentStatement is a direct child; one nested inside a block
        // body is a grandchild and is not returned here.
        return PsiTreeUtil.getChildOfType(this, JavaScriptComponentStatement.class);
    }

    @Nullable
    public JavaScriptBlockStatement getBlockStatement() {
        // Returns a JavaScriptBlockStatement only when it is a direct child. When no such child
        // exists it yields null, and a statement of another kind may instead be returned by its
        // own getter below.
        return PsiTreeUtil.getChildOfType(this, JavaScriptBlockStatement.class);
    }

    @Nullable
    public JavaScriptBreakStatement getBreakStatement() {
        // Returns only the first direct JavaScriptBreakStatement child. A break written inside a
        // block body is deeper in the tree and is not found.
        return PsiTreeUtil.getChildOfType(this, JavaScriptBreakStatement.class);
    }

    @Nullable
    public JavaScriptBreakableStatement getBreakableStatement() {
        // Same direct-child, first-match rule as the other nullable getters; it returns null when
        // no child has this type.
        return PsiTreeUtil.getChildOfType(this, JavaScriptBreakableStatement.class);
    }

    @Nullable
    public JavaScriptContinueStatement getContinueStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptContinueStatement.class);
    }

    @Nullable
    public JavaScriptDebuggerStatement getDebuggerStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptDebuggerStatement.class);
    }

    @Nullable
    public JavaScriptEmptyStatement getEmptyStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptEmptyStatement.class);
    }

    @NotNull
    public List<JavaScriptExpression> getExpressionList() {
        // Collects every direct JavaScriptExpression child in source order. For example, if a
        // condition and an update expression are both direct children, the list has two entries
        // with the condition first. Expressions nested inside the body are not included.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptExpression.class);
    }

    @Nullable
    public JavaScriptExpressionStatement getExpressionStatement() {
        // Returns only the first direct expression statement. Bare expressions are not included
        // here, because they are returned by getExpressionList.
        return PsiTreeUtil.getChildOfType(this, JavaScriptExpressionStatement.class);
    }

    @Nullable
    public JavaScriptIfStatement getIfStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptIfStatement.class);
    }

    @Nullable
    public JavaScriptLabelledStatement getLabelledStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptLabelledStatement.class);
    }

    @Nullable
    public JavaScriptReturnStatement getReturnStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptReturnStatement.class);
    }

    @Nullable
    public JavaScriptThrowStatement getThrowStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptThrowStatement.class);
    }

    @Nullable
    public JavaScriptTryStatement getTryStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptTryStatement.class);
    }

    /**
     * Unlike the single-child getters, this getter never drops a second match: it returns every
     * direct variable statement in order, or an empty list.
     */
    @NotNull
    public List<JavaScriptVariableStatement> getVariableStatementList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptVariableStatement.class);
    }

    @Nullable
    public JavaScriptWithStatement getWithStatement() {
        // Returns the first direct JavaScriptWithStatement child or null, like the other
        // single-child getters.
        return PsiTreeUtil.getChildOfType(this, JavaScriptWithStatement.class);
    }
}
