/*
 * Plain PSI wrapper for the specifier part of a using declaration, adding nothing beyond the
 * generic AST wrapper constructor.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPUsingDeclarationSpecifier;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPUsingDeclarationSpecifierImpl extends ASTWrapperPsiElement implements CPPUsingDeclarationSpecifier {

  public CPPUsingDeclarationSpecifierImpl(@NotNull ASTNode node) {
    super(node);
  }

}
