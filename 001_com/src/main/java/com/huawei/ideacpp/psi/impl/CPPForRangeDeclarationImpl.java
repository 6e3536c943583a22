/*
 * Wraps the declaration part of a range-based for statement, with behavior from
 * CPPForRangeDeclarationMixin, and exposes its attributes, specifiers and declarator as direct
 * children. The specifiers are required, while the attributes and both declarator forms are
 * optional lookups.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPForRangeDeclaration;
import com.huawei.ideacpp.psi.CPPPointerDeclarator;
import com.huawei.ideacpp.psi.mixin.CPPForRangeDeclarationMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPForRangeDeclarationImpl extends CPPForRangeDeclarationMixin implements CPPForRangeDeclaration {

  public CPPForRangeDeclarationImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
    return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
  }

  @Override
  @NotNull
  public CPPDeclarationSpecifiers getDeclarationSpecifiers() {
    // Non-null by declaration, with notNullChild covering a tree that lacks the specifiers child.
    return notNullChild(PsiTreeUtil.getChildOfType(this, CPPDeclarationSpecifiers.class));
  }

  @Override
  @Nullable
  public CPPDirectDeclarator getDirectDeclarator() {
    // The direct and pointer declarators are separate lookups that may each be null, so code that
    // needs the declared entity must check both.
    return PsiTreeUtil.getChildOfType(this, CPPDirectDeclarator.class);
  }

  @Override
  @Nullable
  public CPPPointerDeclarator getPointerDeclarator() {
    return PsiTreeUtil.getChildOfType(this, CPPPointerDeclarator.class);
  }

}
