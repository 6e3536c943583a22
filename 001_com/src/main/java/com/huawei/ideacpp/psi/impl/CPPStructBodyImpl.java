package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPStructBody;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPStructBodyImpl extends ASTWrapperPsiElement implements CPPStructBody {

  public CPPStructBodyImpl(@NotNull ASTNode node) {
    super(node);
  }

}
