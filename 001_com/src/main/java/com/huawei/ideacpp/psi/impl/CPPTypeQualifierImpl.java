/*
 * PSI node for a type qualifier; it adds only the AST-node constructor, and its behaviour comes
 * from the mixin superclass.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPTypeQualifier;
import com.huawei.ideacpp.psi.mixin.CPPTypeQualifierMixin;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPTypeQualifierImpl extends CPPTypeQualifierMixin implements CPPTypeQualifier {

  public CPPTypeQualifierImpl(@NotNull ASTNode node) {
    super(node);
  }

}
