/*
 * Holds the individual generic type parameters, returned as one list declared never null.
 */
package com.huawei.ace.language.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface JavaScriptGenericTypeParameterList extends JavaScriptPsiElement {

  @NotNull
  List<JavaScriptGenericTypeParameter> getGenericTypeParameterList();
}
