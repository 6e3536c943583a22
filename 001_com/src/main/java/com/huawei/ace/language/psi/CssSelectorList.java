/*
 * Typed view of a selector list node whose getSelector is declared never to return null.
 */
package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface CssSelectorList extends PsiElement {

  @NotNull
  CssSelector getSelector();

}
