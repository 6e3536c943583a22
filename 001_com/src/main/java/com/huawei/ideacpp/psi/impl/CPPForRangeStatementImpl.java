/*
 * Wraps a parsed range-based for statement node and exposes its parts as typed PSI children: the
 * optional attribute sequence, the loop declaration, the range operand and the body. Every getter
 * asks PsiTreeUtil for the first direct child of the requested class, so lookups go one level deep
 * and are recomputed from the current tree on each call. The body can be any statement kind, so
 * there are many statement getters, and the body is whichever of them returns non-null.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPBreakStatement;
import com.huawei.ideacpp.psi.CPPCaseStatement;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPContinueStatement;
import com.huawei.ideacpp.psi.CPPDefaultStatement;
import com.huawei.ideacpp.psi.CPPDoWhileStatement;
import com.huawei.ideacpp.psi.CPPExpressionStatement;
import com.huawei.ideacpp.psi.CPPForRangeDeclaration;
import com.huawei.ideacpp.psi.CPPForRangeInitialier;
import com.huawei.ideacpp.psi.CPPForRangeStatement;
import com.huawei.ideacpp.psi.CPPForStatement;
import com.huawei.ideacpp.psi.CPPGotoStatement;
import com.huawei.ideacpp.psi.CPPIfStatement;
import com.huawei.ideacpp.psi.CPPLabeledStatement;
import com.huawei.ideacpp.psi.CPPReturnStatement;
import com.huawei.ideacpp.psi.CPPSwitchStatement;
import com.huawei.ideacpp.psi.CPPTryStatement;
import com.huawei.ideacpp.psi.CPPWhileStatement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPForRangeStatementImpl extends ASTWrapperPsiElement implements CPPForRangeStatement {

    /**
     * The class declares no fields, so every answer comes from the wrapped node at call time.
     */
    public CPPForRangeStatementImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Null when no attribute sequence is a direct child of this statement.
     */
    @Override
    @Nullable
    public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
        return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
    }

    /**
     * From here on, each statement getter returns null unless a direct child of exactly that kind
     * exists; a break written inside braces hangs below the compound statement and is not found
     * here.
     */
    @Override
    @Nullable
    public CPPBreakStatement getBreakStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPBreakStatement.class);
    }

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

    @Override
    @Nullable
    public CPPExpressionStatement getExpressionStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPExpressionStatement.class);
    }

    /**
     * This getter is declared NotNull, unlike its neighbours, so the lookup is wrapped in the
     * inherited notNullChild instead of passing a possible null straight through.
     */
    @Override
    @NotNull
    public CPPForRangeDeclaration getForRangeDeclaration() {
        return notNullChild(PsiTreeUtil.getChildOfType(this, CPPForRangeDeclaration.class));
    }

    /**
     * Returns the operand wrapper, whose own getters in CPPForRangeInitialierImpl tell a braced
     * list from an expression; null when no such direct child exists.
     */
    @Override
    @Nullable
    public CPPForRangeInitialier getForRangeInitialier() {
        return PsiTreeUtil.getChildOfType(this, CPPForRangeInitialier.class);
    }

    /**
     * Non-null only when a range-based for is a direct child, for example a nested loop written
     * without braces; this element is never returned, because the search starts at its children.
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

    @Override
    @Nullable
    public CPPWhileStatement getWhileStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPWhileStatement.class);
    }

}
