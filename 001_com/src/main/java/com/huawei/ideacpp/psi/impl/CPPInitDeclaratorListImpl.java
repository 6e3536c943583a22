/*
 * PSI node for a list of init-declarators, which it exposes in source order.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPInitDeclaratorList;
import com.huawei.ideacpp.psi.mixin.CPPInitDeclaratorListMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPInitDeclaratorListImpl extends CPPInitDeclaratorListMixin implements CPPInitDeclaratorList {

  public CPPInitDeclaratorListImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Returns direct children only, so with two declarators index 0 is the one written first; the
   * list is empty rather than null when there are none.
   */
  @Override
  @NotNull
  public List<CPPInitDeclarator> getInitDeclaratorList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPInitDeclarator.class);
  }

}
