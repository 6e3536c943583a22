/*
 * Node exposing its array parts as a never-null list of CPPDirectAbstractDeclaratorArray children.
 */
package com.huawei.ideacpp.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CPPDirectAbstractDeclarator extends CPPPsiElement {

  @NotNull
  List<CPPDirectAbstractDeclaratorArray> getDirectAbstractDeclaratorArrayList();
}
