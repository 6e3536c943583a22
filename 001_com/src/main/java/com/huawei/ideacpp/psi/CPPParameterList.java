/*
 * Gives the parameter declarations of a parameter list as a non-null list.
 */
package com.huawei.ideacpp.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CPPParameterList extends CPPPsiElement {

  @NotNull
  List<CPPParameterDeclaration> getParameterDeclarationList();
}
