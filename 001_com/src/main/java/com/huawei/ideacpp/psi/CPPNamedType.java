/*
 * Node that turns itself into a CPPType through asType. It also exposes an optional CPPName and
 * never-null lists of identifiers and simple template ids, which callers can iterate without null
 * checks.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.CPPType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPNamedType extends CPPPsiElement {

  CPPType asType();

  @Nullable
  CPPName getCPPName();

  @NotNull
  List<CPPIdentifier> getIdentifierList();

  @NotNull
  List<CPPSimpleTemplateId> getSimpleTemplateIdList();
}
