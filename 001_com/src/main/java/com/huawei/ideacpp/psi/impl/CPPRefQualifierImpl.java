/*
 * Wraps a parsed syntax-tree node with no typed accessors of its own; callers use the node and
 * text methods inherited from the wrapper base class.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPRefQualifier;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPRefQualifierImpl extends ASTWrapperPsiElement implements CPPRefQualifier {

  public CPPRefQualifierImpl(@NotNull ASTNode node) {
    super(node);
  }

}
