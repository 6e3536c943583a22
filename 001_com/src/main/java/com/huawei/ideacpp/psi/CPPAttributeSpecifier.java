/*
 * Node exposing its attributes as a never-null list, so callers iterate without a null check.
 */
package com.huawei.ideacpp.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CPPAttributeSpecifier extends CPPPsiElement {

  @NotNull
  List<CPPAttribute> getAttributeList();
}
