/*
 * Gives a function definition node typed access to its pieces: prefix and specifiers, the
 * declarator, member initializers, body and catch handlers. The element is built either from a
 * parsed AST node or from a stub with its element type, and CPPFunctionDefinitionMixin supplies
 * the shared base behaviour. Every getter reads direct children through PsiTreeUtil and returns
 * null or an empty list when a piece is absent. The one exception is the declarator, which is
 * declared NotNull.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPCatchHandler;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPDeclarationList;
import com.huawei.ideacpp.psi.CPPDeclarationPrefix;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPMemInitializerClause;
import com.huawei.ideacpp.psi.CPPTargetSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPFunctionDefinitionMixin;
import com.huawei.ideacpp.psi.stub.CPPFunctionDefinitionElementType;
import com.huawei.ideacpp.psi.stub.CPPFunctionDefinitionStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPFunctionDefinitionImpl extends CPPFunctionDefinitionMixin
		implements CPPFunctionDefinition {

	public CPPFunctionDefinitionImpl(@NotNull ASTNode node) {
		super(node);
	}

	/**
	 * Stub constructor: lets the element be created from stub data, with
	 * CPPFunctionDefinitionElementType as its node type, without a parsed node being passed in.
	 */
	public CPPFunctionDefinitionImpl(CPPFunctionDefinitionStub stub,
			CPPFunctionDefinitionElementType nodeType) {
		super(stub, nodeType);
	}

	@Override
	@Nullable
	public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
		return PsiTreeUtil.getChildOfType(this,
				CPPAttributeSpecifierSeq.class);
	}

	/**
	 * Returns every direct catch handler child in source order; a definition without handlers
	 * yields an empty list, so callers can iterate without a null check.
	 */
	@Override
	@NotNull
	public List<CPPCatchHandler> getCatchHandlerList() {
		return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPCatchHandler.class);
	}

	@Override
	@Nullable
	public CPPCompoundStatement getCompoundStatement() {
		return PsiTreeUtil.getChildOfType(this, CPPCompoundStatement.class);
	}

	@Override
	@Nullable
	public CPPDeclarationList getDeclarationList() {
		return PsiTreeUtil.getChildOfType(this, CPPDeclarationList.class);
	}

	@Override
	@Nullable
	public CPPDeclarationPrefix getDeclarationPrefix() {
		return PsiTreeUtil.getChildOfType(this, CPPDeclarationPrefix.class);
	}

	@Override
	@Nullable
	public CPPDeclarationSpecifiers getDeclarationSpecifiers() {
		return PsiTreeUtil.getChildOfType(this, CPPDeclarationSpecifiers.class);
	}

	/**
	 * The only NotNull getter here; notNullChild backs that contract instead of letting a missing
	 * declarator pass out as null.
	 */
	@Override
	@NotNull
	public CPPFunctionDeclarator getFunctionDeclarator() {
		return notNullChild(
				PsiTreeUtil.getChildOfType(this, CPPFunctionDeclarator.class));
	}

	/**
	 * Null unless a member initializer clause sits directly under the definition.
	 */
	@Override
	@Nullable
	public CPPMemInitializerClause getMemInitializerClause() {
		return PsiTreeUtil.getChildOfType(this, CPPMemInitializerClause.class);
	}

	@Override
	@Nullable
	public CPPTargetSpecifier getTargetSpecifier() {
		return PsiTreeUtil.getChildOfType(this, CPPTargetSpecifier.class);
	}

}
