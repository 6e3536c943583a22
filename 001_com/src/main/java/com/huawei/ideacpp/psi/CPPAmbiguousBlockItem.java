/*
 * Block item holding two optional alternative children. disambiguate returns a nullable element,
 * so callers need a path for a null result. The two list getters expose per-identifier resolution
 * data as pairs of an ambiguous identifier and its symbol list.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.intellij.openapi.util.Pair;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface CPPAmbiguousBlockItem extends CPPPsiElement {

  @Nullable
  CPPAmbiguousDeclOrFunction getAmbiguousDeclOrFunction();

  @Nullable
  CPPAmbiguousDeclOrMultiply getAmbiguousDeclOrMultiply();

  /**
   * Nullable, so callers must handle the case where no element is returned.
   */
  @Nullable
  CPPPsiElement disambiguate();

  List<CPPPsiElement> getElementsResolvingToTypes();

  List<Pair<CPPAmbiguousIdentifier, List<ISymbol>>> getElementsWithResolution();
}
