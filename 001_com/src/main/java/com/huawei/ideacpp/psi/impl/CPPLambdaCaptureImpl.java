/*
 * PSI wrapper for a lambda capture list, exposing its captures in source order.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPCapture;
import com.huawei.ideacpp.psi.CPPLambdaCapture;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPLambdaCaptureImpl extends ASTWrapperPsiElement implements CPPLambdaCapture {

  public CPPLambdaCaptureImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Returns direct CPPCapture children only; when the node has no capture children, the result is
   * an empty list, not null.
   */
  @Override
  @NotNull
  public List<CPPCapture> getCaptureList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPCapture.class);
  }

}
