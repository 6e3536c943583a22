/*
 * Wraps a declaration written as a condition and exposes its parts as optional typed children.
 * These are the declaration specifiers, a pointer or direct declarator, and an initializer given
 * either as an expression or as a braced list. Every accessor returns the first direct child of
 * its type, or null.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPConditionDeclaration;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPPointerDeclarator;
import com.huawei.ideacpp.psi.mixin.CPPConditionDeclarationMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPConditionDeclarationImpl extends CPPConditionDeclarationMixin implements CPPConditionDeclaration {

  public CPPConditionDeclarationImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Pointer and direct declarators are looked up independently, so callers test each for null
   * rather than expecting exactly one to be present.
   */
  @Override
  @Nullable
  public CPPPointerDeclarator getPointerDeclarator() {
    return PsiTreeUtil.getChildOfType(this, CPPPointerDeclarator.class);
  }

  @Override
  @Nullable
  public CPPExpression getExpression() {
    return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
  }

  @Override
  @Nullable
  public CPPDirectDeclarator getDirectDeclarator() {
    return PsiTreeUtil.getChildOfType(this, CPPDirectDeclarator.class);
  }

  @Override
  @Nullable
  public CPPDeclarationSpecifiers getDeclarationSpecifiers() {
    return PsiTreeUtil.getChildOfType(this, CPPDeclarationSpecifiers.class);
  }

  @Override
  @Nullable
  public CPPBracedInitList getBracedInitList() {
    return PsiTreeUtil.getChildOfType(this, CPPBracedInitList.class);
  }

}
