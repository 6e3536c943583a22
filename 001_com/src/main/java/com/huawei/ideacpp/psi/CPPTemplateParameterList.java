/*
 * Gives the parameters of a template parameter list as a non-null list.
 */
package com.huawei.ideacpp.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CPPTemplateParameterList extends CPPPsiElement {

  @NotNull
  List<CPPTemplateParameter> getTemplateParameterList();
}
