/*
 * Parameter of a mapped type: a non-null identifier plus a list of types that may be empty.
 */
package com.huawei.ace.language.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptMappedTypeParameter extends JavaScriptPsiElement {

  @NotNull
  JavaScriptIdentifierName getIdentifierName();

  @NotNull
  List<JavaScriptType> getTypeList();

}
