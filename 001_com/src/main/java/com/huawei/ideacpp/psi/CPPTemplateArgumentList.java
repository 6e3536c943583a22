/*
 * Gives the template arguments of a template argument list as a non-null list.
 */
package com.huawei.ideacpp.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CPPTemplateArgumentList extends CPPPsiElement {

  @NotNull
  List<CPPTemplateArgument> getTemplateArgumentList();
}
