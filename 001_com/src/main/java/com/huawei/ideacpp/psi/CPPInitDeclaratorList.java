/*
 * Node exposing its init declarators as a never-null list that callers can iterate directly.
 */
package com.huawei.ideacpp.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CPPInitDeclaratorList extends CPPPsiElement {

  @NotNull
  List<CPPInitDeclarator> getInitDeclaratorList();
}
