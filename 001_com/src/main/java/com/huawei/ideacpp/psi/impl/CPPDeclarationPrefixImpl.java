/*
 * Gives the declaration-prefix node a PSI type on ASTWrapperPsiElement. It declares no typed
 * getters, so children are reached through generic PSI calls.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDeclarationPrefix;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPDeclarationPrefixImpl extends ASTWrapperPsiElement implements CPPDeclarationPrefix {

  public CPPDeclarationPrefixImpl(@NotNull ASTNode node) {
    super(node);
  }

}
