/*
 * Gives a template declaration typed access to its parameter list and to the declaration it
 * templates. Its other behaviour comes from its base class. Each getter returns the first direct
 * child of its type or null.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.CPPTemplateParameterList;
import com.huawei.ideacpp.psi.mixin.CPPTemplateDeclarationMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPTemplateDeclarationImpl extends CPPTemplateDeclarationMixin implements CPPTemplateDeclaration {

  public CPPTemplateDeclarationImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPSimpleDeclaration getSimpleDeclaration() {
    // The simple-declaration and function-definition getters are separate lookups; callers should
    // check both to find what is templated, as either may be null.
    return PsiTreeUtil.getChildOfType(this, CPPSimpleDeclaration.class);
  }

  @Override
  @Nullable
  public CPPTemplateParameterList getTemplateParameterList() {
    // Null when no parameter list child is present; parameters are read through the returned
    // list's own getter.
    return PsiTreeUtil.getChildOfType(this, CPPTemplateParameterList.class);
  }

  @Override
  @Nullable
  public CPPFunctionDefinition getFunctionDefinition() {
    return PsiTreeUtil.getChildOfType(this, CPPFunctionDefinition.class);
  }

}
