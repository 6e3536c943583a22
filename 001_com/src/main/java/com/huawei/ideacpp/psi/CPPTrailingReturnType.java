/*
 * Describes a trailing return type through a nullable type specifier sequence and a nullable
 * abstract declarator. asType returns a CPPType view that may be null.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.type.CPPType;

import org.jetbrains.annotations.Nullable;

public interface CPPTrailingReturnType extends CPPPsiElement {

  @Nullable
  CPPType asType();

  @Nullable
  CPPAbstractDeclarator getAbstractDeclarator();

  @Nullable
  CPPTrailingTypeSpecifierSeq getTrailingTypeSpecifierSeq();
}
