/*
 * Typed view of a simple selector node. It gives a non-null list of CssCssSelectorSuffix children
 * and a CssKeyFramesSelector that is null when absent.
 */
package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CssSimpleSelector extends PsiElement {

  @NotNull
  List<CssCssSelectorSuffix> getCssSelectorSuffixList();

  @Nullable
  CssKeyFramesSelector getKeyFramesSelector();

}
