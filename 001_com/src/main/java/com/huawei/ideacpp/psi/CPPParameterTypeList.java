/*
 * Describes a parameter type list whose parameter list may be absent; it gets varargs behavior
 * from HasVarargs.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.HasVarargs;

import org.jetbrains.annotations.Nullable;

public interface CPPParameterTypeList extends CPPPsiElement, HasVarargs {

  @Nullable
  CPPParameterList getParameterList();

}
