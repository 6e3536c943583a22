/*
 * PSI node for a member id whose identifier child is read on demand.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPMemberId;
import com.huawei.ideacpp.psi.mixin.CPPMemberIdMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPMemberIdImpl extends CPPMemberIdMixin implements CPPMemberId {

  public CPPMemberIdImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * First direct CPPIdentifier child, or null if there is none.
   */
  @Override
  @Nullable
  public CPPIdentifier getIdentifier() {
    return PsiTreeUtil.getChildOfType(this, CPPIdentifier.class);
  }

}
