/*
 * Typed view of a selector node that gives its simple selectors as a non-null list, which callers
 * must still allow to be empty.
 */
package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CssSelector extends PsiElement {

  @NotNull
  List<CssSimpleSelector> getSimpleSelectorList();

}
