/*
 * Provides the PSI element base for a case label in a switch; it only wraps the AST node for the
 * generated interface.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPCaseStatement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public abstract class CPPCaseStatementMixin extends ASTWrapperPsiElement implements CPPCaseStatement {
	public CPPCaseStatementMixin( @NotNull ASTNode node ) {
		super( node );
	}
}
