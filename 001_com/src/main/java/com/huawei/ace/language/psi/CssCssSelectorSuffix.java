/*
 * Typed view of one selector suffix node. Each of its five getters returns null when that kind of
 * child is absent, so callers must test every result before using it.
 */
package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface CssCssSelectorSuffix extends PsiElement {

  @Nullable
  CssAttributeSelector getAttributeSelector();

  @Nullable
  CssClassSelector getClassSelector();

  @Nullable
  CssIdSelector getIdSelector();

  @Nullable
  CssPseudoClass getPseudoClass();

  @Nullable
  CssPseudoElement getPseudoElement();

}
