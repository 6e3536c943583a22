/*
 * Wraps a parameter type list node and exposes its optional parameter list as the first direct
 * CPPParameterList child.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPParameterList;
import com.huawei.ideacpp.psi.CPPParameterTypeList;
import com.huawei.ideacpp.psi.mixin.CPPParameterTypeListMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPParameterTypeListImpl extends CPPParameterTypeListMixin implements CPPParameterTypeList {

  public CPPParameterTypeListImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Returns null when no CPPParameterList is a direct child, so callers must handle an absent
   * list.
   */
  @Nullable
  @Override
  public CPPParameterList getParameterList() {
    return PsiTreeUtil.getChildOfType(this, CPPParameterList.class);
  }

}
