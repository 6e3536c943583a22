/*
 * Binds a template name node to its interface, with no accessors of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPTemplateName;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPTemplateNameImpl extends ASTWrapperPsiElement implements CPPTemplateName {

  public CPPTemplateNameImpl(@NotNull ASTNode node) {
    super(node);
  }

}
