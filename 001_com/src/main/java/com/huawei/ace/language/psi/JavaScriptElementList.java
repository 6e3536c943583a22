/*
 * An element list node keeping elisions and expressions in separate non-null lists, so neither
 * list interleaves gaps with values.
 */
package com.huawei.ace.language.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptElementList extends JavaScriptPsiElement {

  @NotNull
  List<JavaScriptElision> getElisionList();

  @NotNull
  List<JavaScriptExpression> getExpressionList();

}
