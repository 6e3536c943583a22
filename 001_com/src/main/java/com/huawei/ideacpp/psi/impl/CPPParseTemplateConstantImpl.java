/*
 * Marks a parse-template-constant node as an expression by extending CPPExpressionImpl, and adds
 * no accessors of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPParseTemplateConstant;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPParseTemplateConstantImpl extends CPPExpressionImpl implements CPPParseTemplateConstant {

  public CPPParseTemplateConstantImpl(@NotNull ASTNode node) {
    super(node);
  }

}
