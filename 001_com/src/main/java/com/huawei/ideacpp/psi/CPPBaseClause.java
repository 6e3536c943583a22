/*
 * Node exposing its base specifiers as a never-null list that callers can iterate directly.
 */
package com.huawei.ideacpp.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CPPBaseClause extends CPPPsiElement {

  @NotNull
  List<CPPBaseSpecifier> getBaseSpecifierList();
}
