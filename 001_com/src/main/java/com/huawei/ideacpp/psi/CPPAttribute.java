/*
 * PSI node for one attribute, made of a required attribute token and an optional argument clause,
 * and typed as an Attribute.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Attribute;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPAttribute extends CPPPsiElement, Attribute {
  @Nullable
  CPPAttributeArgumentClause getAttributeArgumentClause();

  @NotNull
  CPPAttributeToken getAttributeToken();
}
