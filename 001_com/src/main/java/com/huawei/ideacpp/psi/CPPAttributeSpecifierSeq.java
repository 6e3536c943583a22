/*
 * PSI node for a run of attribute specifiers, which keeps standard, alignment and legacy
 * specifiers in three separate non-null lists where each kind may repeat.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Attributable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CPPAttributeSpecifierSeq extends CPPPsiElement, Attributable {
  @NotNull
  List<CPPAlignmentSpecifier> getAlignmentSpecifierList();

  @NotNull
  List<CPPAttributeSpecifier> getAttributeSpecifierList();

  @NotNull
  List<CPPLegacyAttributeSpecifier> getLegacyAttributeSpecifierList();
}
