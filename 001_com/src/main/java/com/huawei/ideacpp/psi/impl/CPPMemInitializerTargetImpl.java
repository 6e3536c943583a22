/*
 * PSI node for the target of a member initializer; its optional class-or-decltype child is read on
 * demand.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPClassOrDecltype;
import com.huawei.ideacpp.psi.CPPMemInitializerTarget;
import com.huawei.ideacpp.psi.mixin.CPPMemInitializerTargetMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPMemInitializerTargetImpl extends CPPMemInitializerTargetMixin implements CPPMemInitializerTarget {

  public CPPMemInitializerTargetImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * First direct CPPClassOrDecltype child, or null when the target has no such child.
   */
  @Override
  @Nullable
  public CPPClassOrDecltype getClassOrDecltype() {
    return PsiTreeUtil.getChildOfType(this, CPPClassOrDecltype.class);
  }

}
