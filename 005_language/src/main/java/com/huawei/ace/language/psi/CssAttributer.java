/*
 * Typed view of a CssAttributer node whose CssAttributerRside child may be null.
 */
package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface CssAttributer extends PsiElement {

  @Nullable
  CssAttributerRside getAttributerRside();

}
