/*
 * Declares an attribute node exposing only an optional argument clause, typed as Attribute.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Attribute;

import org.jetbrains.annotations.Nullable;

public interface CPPLegacyAttributeSpecifier extends CPPPsiElement, Attribute {

  @Nullable
  CPPAttributeArgumentClause getAttributeArgumentClause();
}
