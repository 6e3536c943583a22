/*
 * Parameter list node with destructuring and plain parameters in two separate lists, which do not
 * show the order between the two kinds.
 */
package com.huawei.ace.language.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptParameterList extends JavaScriptPsiElement {

  @NotNull
  List<JavaScriptDestructuringParameter> getDestructuringParameterList();

  @NotNull
  List<JavaScriptParameter> getParameterList();

}
