/*
 * Declares the clause that holds a never-null list of member initializers.
 */
package com.huawei.ideacpp.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CPPMemInitializerClause extends CPPPsiElement {

  @NotNull
  List<CPPMemInitializer> getMemInitializerList();
}
