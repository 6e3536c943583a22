/*
 * Binds a template argument node to its interface; all behaviour comes from its base class.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPTemplateArgument;
import com.huawei.ideacpp.psi.mixin.CPPTemplateArgumentMixin;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPTemplateArgumentImpl extends CPPTemplateArgumentMixin implements CPPTemplateArgument {

  public CPPTemplateArgumentImpl(@NotNull ASTNode node) {
    super(node);
  }

}
