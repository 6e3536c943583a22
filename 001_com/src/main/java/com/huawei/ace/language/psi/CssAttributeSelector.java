/*
 * Typed view of an attribute selector node whose CssAttributeRside child may be absent, so callers
 * must null-check getAttributeRside.
 */
package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface CssAttributeSelector extends PsiElement {

  @Nullable
  CssAttributeRside getAttributeRside();

}
