/*
 * Implements CPPAttributeArgumentText as a plain ASTWrapperPsiElement. It adds no accessors, and
 * all navigation goes through the base class.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeArgumentText;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPAttributeArgumentTextImpl extends ASTWrapperPsiElement implements CPPAttributeArgumentText {

  public CPPAttributeArgumentTextImpl(@NotNull ASTNode node) {
    super(node);
  }

}
