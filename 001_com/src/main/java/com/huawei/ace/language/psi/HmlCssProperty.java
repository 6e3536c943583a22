/*
 * Exposes a CSS property's parsed parts: an optional value list, plus braced expressions and
 * functions as non-null lists.
 */
package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HmlCssProperty extends PsiElement {

  /**
   * Null when the property has no value list.
   */
  @Nullable
  HmlPropertyValueList getPropertyValueList();

  @NotNull
  List<HmlBracedExpression> getBracedExpressionList();

  @NotNull
  List<HmlFunction> getFunctionList();

}
