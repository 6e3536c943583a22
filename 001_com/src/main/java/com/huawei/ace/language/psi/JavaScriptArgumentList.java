/*
 * PSI of an argument list node, which holds expressions, external parameter names and parameter
 * lists, each as a separate non-null list.
 */
package com.huawei.ace.language.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface JavaScriptArgumentList extends JavaScriptPsiElement {

  @NotNull
  List<JavaScriptExpression> getExpressionList();

  @NotNull
  List<JavaScriptExternalParameterName> getExternalParameterNameList();

  @NotNull
  List<JavaScriptParameterList> getParameterListList();
}
