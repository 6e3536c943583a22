/*
 * Models an ambiguous block item that exposes an AmbiguousDeclOrFunction child and an
 * AmbiguousDeclOrMultiply child, both optional and direct. Other behaviour comes from the mixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAmbiguousBlockItem;
import com.huawei.ideacpp.psi.CPPAmbiguousDeclOrFunction;
import com.huawei.ideacpp.psi.CPPAmbiguousDeclOrMultiply;
import com.huawei.ideacpp.psi.mixin.CPPAmbiguousBlockItemMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPAmbiguousBlockItemImpl extends CPPAmbiguousBlockItemMixin implements CPPAmbiguousBlockItem {

  public CPPAmbiguousBlockItemImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPAmbiguousDeclOrFunction getAmbiguousDeclOrFunction() {
    // Each getter scans the children on its own and returns null when its kind is absent. Callers
    // test both results to learn which child kinds are present.
    return PsiTreeUtil.getChildOfType(this, CPPAmbiguousDeclOrFunction.class);
  }

  @Override
  @Nullable
  public CPPAmbiguousDeclOrMultiply getAmbiguousDeclOrMultiply() {
    return PsiTreeUtil.getChildOfType(this, CPPAmbiguousDeclOrMultiply.class);
  }

}
