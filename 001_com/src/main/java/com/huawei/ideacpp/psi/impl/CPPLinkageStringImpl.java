/*
 * PSI wrapper for a linkage-string node that adds no accessors of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPLinkageString;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPLinkageStringImpl extends ASTWrapperPsiElement implements CPPLinkageString {

  public CPPLinkageStringImpl(@NotNull ASTNode node) {
    super(node);
  }

}
