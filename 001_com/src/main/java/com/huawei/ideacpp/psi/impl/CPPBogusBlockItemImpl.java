/*
 * Wraps a CPPBogusBlockItem node in a plain AST-backed element that adds no accessors, only the
 * constructor taking the node.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBogusBlockItem;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPBogusBlockItemImpl extends ASTWrapperPsiElement implements CPPBogusBlockItem {

  public CPPBogusBlockItemImpl(@NotNull ASTNode node) {
    super(node);
  }

}
