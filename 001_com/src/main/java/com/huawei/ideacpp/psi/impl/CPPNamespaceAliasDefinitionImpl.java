/*
 * PSI node for a namespace alias definition whose identifier child is read on demand.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPNamespaceAliasDefinition;
import com.huawei.ideacpp.psi.mixin.CPPNamespaceAliasDefinitionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPNamespaceAliasDefinitionImpl extends CPPNamespaceAliasDefinitionMixin implements CPPNamespaceAliasDefinition {

  public CPPNamespaceAliasDefinitionImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Returns only the first direct CPPIdentifier child, so if the node has more than one, the later
   * ones cannot be reached through this accessor.
   */
  @Override
  @Nullable
  public CPPIdentifier getIdentifier() {
    return PsiTreeUtil.getChildOfType(this, CPPIdentifier.class);
  }

}
