/*
 * PSI wrapper for a lambda capture-default node; it declares no accessors and exposes only
 * inherited tree methods.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPLambdaCaptureDefault;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class CPPLambdaCaptureDefaultImpl extends ASTWrapperPsiElement implements CPPLambdaCaptureDefault {

  public CPPLambdaCaptureDefaultImpl(@NotNull ASTNode node) {
    super(node);
  }

}
