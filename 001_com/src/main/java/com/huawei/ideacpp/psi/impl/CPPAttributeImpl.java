/*
 * Implements CPPAttribute over CPPAttributeMixin. Its token and argument-clause accessors each
 * return the first direct child of the requested type, or null.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttribute;
import com.huawei.ideacpp.psi.CPPAttributeArgumentClause;
import com.huawei.ideacpp.psi.CPPAttributeToken;
import com.huawei.ideacpp.psi.mixin.CPPAttributeMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPAttributeImpl extends CPPAttributeMixin implements CPPAttribute {

  public CPPAttributeImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPAttributeToken getAttributeToken() {
    // Returns the first direct CPPAttributeToken child, or null when the attribute has no token
    // child.
    return PsiTreeUtil.getChildOfType(this, CPPAttributeToken.class);
  }

  @Override
  @Nullable
  public CPPAttributeArgumentClause getAttributeArgumentClause() {
    // Returns the first direct CPPAttributeArgumentClause child. This is null for an attribute
    // written without an argument clause child.
    return PsiTreeUtil.getChildOfType(this, CPPAttributeArgumentClause.class);
  }

}
