/*
 * Typed view of a CssValidResumeSelector node with six optional children. Each getter returns null
 * when its kind of child is absent, so callers must check every result before use.
 */
package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface CssValidResumeSelector extends PsiElement {

  @Nullable
  CssClassSelector getClassSelector();

  @Nullable
  CssIdSelector getIdSelector();

  @Nullable
  CssKeyFramesSelector getKeyFramesSelector();

  @Nullable
  CssMediaQuery getMediaQuery();

  @Nullable
  CssPseudoClass getPseudoClass();

  @Nullable
  CssPseudoElement getPseudoElement();

}
