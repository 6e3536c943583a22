/*
 * Gives typed access to the children of a case node: an optional attribute sequence, an
 * expression, and statement children of many kinds, including further case or default nodes. Every
 * getter is an independent first-direct-child lookup by type that returns null when absent, so
 * callers must null-check each result. Nothing is cached, so results reflect the tree at call
 * time.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPBreakStatement;
import com.huawei.ideacpp.psi.CPPCaseStatement;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPContinueStatement;
import com.huawei.ideacpp.psi.CPPDefaultStatement;
import com.huawei.ideacpp.psi.CPPDoWhileStatement;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPExpressionStatement;
import com.huawei.ideacpp.psi.CPPForRangeStatement;
import com.huawei.ideacpp.psi.CPPForStatement;
import com.huawei.ideacpp.psi.CPPGotoStatement;
import com.huawei.ideacpp.psi.CPPIfStatement;
import com.huawei.ideacpp.psi.CPPLabeledStatement;
import com.huawei.ideacpp.psi.CPPReturnStatement;
import com.huawei.ideacpp.psi.CPPSwitchStatement;
import com.huawei.ideacpp.psi.CPPTryStatement;
import com.huawei.ideacpp.psi.CPPWhileStatement;
import com.huawei.ideacpp.psi.mixin.CPPCaseStatementMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * case语句类型的comimpl定义
 */
public class CPPCaseStatementImpl extends CPPCaseStatementMixin implements CPPCaseStatement {

    public CPPCaseStatementImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Returns null when no attribute sequence is a direct child of this node.
     */
    @Override
    @Nullable
    public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
        return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
    }

    @Override
    @Nullable
    public CPPBreakStatement getBreakStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPBreakStatement.class);
    }

    /**
     * A case node can hold another case node as a direct child. Only that first direct child is
     * returned, so walking a longer chain means calling this again on each result until it yields
     * null.
     */
    @Override
    @Nullable
    public CPPCaseStatement getCaseStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPCaseStatement.class);
    }

    @Override
    @Nullable
    public CPPCompoundStatement getCompoundStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPCompoundStatement.class);
    }

    @Override
    @Nullable
    public CPPContinueStatement getContinueStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPContinueStatement.class);
    }

    /**
     * Like getCaseStatement, this finds a default node only when it is a direct child. It does not
     * find one nested under a deeper case node.
     */
    @Override
    @Nullable
    public CPPDefaultStatement getDefaultStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPDefaultStatement.class);
    }

    @Override
    @Nullable
    public CPPDoWhileStatement getDoWhileStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPDoWhileStatement.class);
    }

    /**
     * getChildOfType also matches subtypes, so any expression-typed direct child qualifies. If
     * there are several, the earliest in child order is the one returned.
     */
    @Override
    @Nullable
    public CPPExpression getExpression() {
        return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
    }

    @Override
    @Nullable
    public CPPExpressionStatement getExpressionStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPExpressionStatement.class);
    }

    /**
     * Range-based and classic for loops are looked up by separate types, so both getters must be
     * checked to find a for loop.
     */
    @Override
    @Nullable
    public CPPForRangeStatement getForRangeStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPForRangeStatement.class);
    }

    @Override
    @Nullable
    public CPPForStatement getForStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPForStatement.class);
    }

    @Override
    @Nullable
    public CPPGotoStatement getGotoStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPGotoStatement.class);
    }

    @Override
    @Nullable
    public CPPIfStatement getIfStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPIfStatement.class);
    }

    @Override
    @Nullable
    public CPPLabeledStatement getLabeledStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPLabeledStatement.class);
    }

    @Override
    @Nullable
    public CPPReturnStatement getReturnStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPReturnStatement.class);
    }

    /**
     * A nested switch is found here only as a direct child. The case nodes inside it belong to
     * that switch's subtree and are not reached by this node's getters.
     */
    @Override
    @Nullable
    public CPPSwitchStatement getSwitchStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPSwitchStatement.class);
    }

    @Override
    @Nullable
    public CPPTryStatement getTryStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPTryStatement.class);
    }

    /**
     * While and do-while loops are separate child types, so getDoWhileStatement must be checked as
     * well.
     */
    @Override
    @Nullable
    public CPPWhileStatement getWhileStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPWhileStatement.class);
    }

}
