/*
 * Wraps a parsed classic for statement node and exposes its header and body as typed PSI children,
 * while CPPForStatementMixin supplies the base behaviour. Each getter returns the first direct
 * child of one class, or for expressions all of them. Nothing is cached, so results always reflect
 * the current tree. The header is read through getSimpleDeclaration and getExpressionList, and the
 * body is whichever statement getter returns non-null.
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
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPSwitchStatement;
import com.huawei.ideacpp.psi.CPPTryStatement;
import com.huawei.ideacpp.psi.CPPWhileStatement;
import com.huawei.ideacpp.psi.mixin.CPPForStatementMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPForStatementImpl extends CPPForStatementMixin
		implements CPPForStatement {

	/**
	 * Only forwards the node to the mixin; this class declares no fields of its own.
	 */
	public CPPForStatementImpl(@NotNull ASTNode node) {
		super(node);
	}

	@Override
	@Nullable
	public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
		return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
	}

	/**
	 * Each statement getter returns null unless a direct child of exactly that kind exists;
	 * statements inside a braced body hang under the compound statement and are not seen here.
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

	/**
	 * Collects every direct expression child in document order, and gives an empty list rather
	 * than null when there are none. If each header part parses as a direct expression child, for
	 * (; i < n; ++i) yields two entries and for (;; ++i) yields one. The index alone therefore
	 * does not say which header slot an entry came from.
	 */
	@Override
	@NotNull
	public List<CPPExpression> getExpressionList() {
		return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExpression.class);
	}

	@Override
	@Nullable
	public CPPExpressionStatement getExpressionStatement() {
		return PsiTreeUtil.getChildOfType(this, CPPExpressionStatement.class);
	}

	@Override
	@Nullable
	public CPPForRangeStatement getForRangeStatement() {
		return PsiTreeUtil.getChildOfType(this, CPPForRangeStatement.class);
	}

	/**
	 * Returns a nested for only when it is a direct child, for instance a body written without
	 * braces; the element itself is never returned, since the search starts at its children.
	 */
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
	 * Returns a declaration written directly in the for, such as an init like int i = 0, or null
	 * when no declaration is a direct child.
	 */
	@Override
	@Nullable
	public CPPSimpleDeclaration getSimpleDeclaration() {
		return PsiTreeUtil.getChildOfType(this, CPPSimpleDeclaration.class);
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
