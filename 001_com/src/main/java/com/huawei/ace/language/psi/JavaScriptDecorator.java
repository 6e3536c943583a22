/*
 * A decorator node exposing its expressions and its identifier names as separate lists, each
 * non-null but possibly empty.
 */
package com.huawei.ace.language.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptDecorator extends JavaScriptPsiElement {

  @NotNull
  List<JavaScriptExpression> getExpressionList();

  @NotNull
  List<JavaScriptIdentifierName> getIdentifierNameList();

}
