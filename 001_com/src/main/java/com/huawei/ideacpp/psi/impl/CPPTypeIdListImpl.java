/*
 * Plain PSI wrapper for a list of type ids, exposing no accessors of its own beyond the generic
 * AST wrapper.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPTypeIdList;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPTypeIdListImpl extends ASTWrapperPsiElement implements CPPTypeIdList {

  public CPPTypeIdListImpl(@NotNull ASTNode node) {
    super(node);
  }

}
