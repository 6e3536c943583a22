/*
 * PSI node for a legacy attribute specifier; its optional argument clause is read from its direct
 * children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeArgumentClause;
import com.huawei.ideacpp.psi.CPPLegacyAttributeSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPLegacyAttributeSpecifierMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPLegacyAttributeSpecifierImpl extends CPPLegacyAttributeSpecifierMixin implements CPPLegacyAttributeSpecifier {

  public CPPLegacyAttributeSpecifierImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * First direct CPPAttributeArgumentClause child, or null when the specifier has no such child.
   */
  @Override
  @Nullable
  public CPPAttributeArgumentClause getAttributeArgumentClause() {
    return PsiTreeUtil.getChildOfType(this, CPPAttributeArgumentClause.class);
  }

}
