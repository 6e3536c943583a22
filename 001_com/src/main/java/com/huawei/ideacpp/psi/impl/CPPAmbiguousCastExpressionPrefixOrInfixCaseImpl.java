/*
 * Backs CPPAmbiguousCastExpressionPrefixOrInfixCase with a plain ASTWrapperPsiElement over its AST
 * node. It adds no accessors, so callers reach its children through the generic PSI tree methods.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAmbiguousCastExpressionPrefixOrInfixCase;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPAmbiguousCastExpressionPrefixOrInfixCaseImpl extends ASTWrapperPsiElement implements CPPAmbiguousCastExpressionPrefixOrInfixCase {

  public CPPAmbiguousCastExpressionPrefixOrInfixCaseImpl(@NotNull ASTNode node) {
    super(node);
  }

}
