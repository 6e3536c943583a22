/*
 * PSI wrapper for a memory space qualifier node; it adds no accessors and exposes only inherited
 * tree methods.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPMemorySpaceQualifier;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPMemorySpaceQualifierImpl extends ASTWrapperPsiElement implements CPPMemorySpaceQualifier {

  public CPPMemorySpaceQualifierImpl(@NotNull ASTNode node) {
    super(node);
  }

}
