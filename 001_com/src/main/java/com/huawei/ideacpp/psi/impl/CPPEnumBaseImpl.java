/*
 * Gives the enum-base node a PSI type on ASTWrapperPsiElement, with no typed accessors of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPEnumBase;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPEnumBaseImpl extends ASTWrapperPsiElement implements CPPEnumBase {

  public CPPEnumBaseImpl(@NotNull ASTNode node) {
    super(node);
  }

}
