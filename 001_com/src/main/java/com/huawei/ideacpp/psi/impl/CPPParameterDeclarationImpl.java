/*
 * Wraps a parameter declaration node and exposes each of its possible parts through a getter that
 * scans only direct children. Declaration specifiers are required. Every other part is optional
 * and yields null when missing, including the direct, pointer or abstract declarator, an
 * expression and a braced init list.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPPointerDeclarator;
import com.huawei.ideacpp.psi.mixin.CPPParameterDeclarationMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPParameterDeclarationImpl extends CPPParameterDeclarationMixin implements CPPParameterDeclaration {

  public CPPParameterDeclarationImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Each nullable getter returns the first direct child of its type in tree order, so a second
   * child of the same type is never reached.
   */
  @Nullable
  @Override
  public CPPAbstractDeclarator getAbstractDeclarator() {
    return PsiTreeUtil.getChildOfType(this, CPPAbstractDeclarator.class);
  }

  @Nullable
  @Override
  public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
    return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
  }

  @Nullable
  @Override
  public CPPBracedInitList getBracedInitList() {
    return PsiTreeUtil.getChildOfType(this, CPPBracedInitList.class);
  }

  @NotNull
  @Override
  public CPPDeclarationSpecifiers getDeclarationSpecifiers() {
    return notNullChild(PsiTreeUtil.getChildOfType(this, CPPDeclarationSpecifiers.class));
  }

  @Nullable
  @Override
  public CPPDirectDeclarator getDirectDeclarator() {
    return PsiTreeUtil.getChildOfType(this, CPPDirectDeclarator.class);
  }

  /**
   * Any direct child implementing CPPExpression qualifies, whatever its concrete kind.
   */
  @Nullable
  @Override
  public CPPExpression getExpression() {
    return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
  }

  @Nullable
  @Override
  public CPPPointerDeclarator getPointerDeclarator() {
    return PsiTreeUtil.getChildOfType(this, CPPPointerDeclarator.class);
  }

}
