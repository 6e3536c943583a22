/*
 * Common view of a symbol: its PSI element, kind, relative and root-anchored names, and display
 * text.
 */
package com.huawei.ideacpp.psi.symbol;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ISymbol {
  @NotNull PsiElement getPsi();

  @NotNull SymbolKind getKind();

  @Nullable CPPName getCPPName();

  @Nullable CPPRootName getRootName();

  String present();
}
