/*
 * Wraps the declaration of an exception handler. It exposes its specifiers, its attribute
 * sequence, and a declarator that may be pointer, direct or abstract. Each accessor returns the
 * first direct child of its type, or null. A declaration that names only a type therefore gives
 * null from all three declarator getters.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPExceptionDeclaration;
import com.huawei.ideacpp.psi.CPPPointerDeclarator;
import com.huawei.ideacpp.psi.mixin.CPPExceptionDeclarationMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPExceptionDeclarationImpl extends CPPExceptionDeclarationMixin implements CPPExceptionDeclaration {

  public CPPExceptionDeclarationImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Returns the named pointer form of the declarator when present; otherwise callers fall back to
   * the direct or abstract getter.
   */
  @Override
  @Nullable
  public CPPPointerDeclarator getPointerDeclarator() {
    return PsiTreeUtil.getChildOfType(this, CPPPointerDeclarator.class);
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
  public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
    return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
  }

  /**
   * Queried independently of the pointer and direct declarators, so callers pick the form to use
   * by checking each result for null.
   */
  @Override
  @Nullable
  public CPPAbstractDeclarator getAbstractDeclarator() {
    return PsiTreeUtil.getChildOfType(this, CPPAbstractDeclarator.class);
  }

}
