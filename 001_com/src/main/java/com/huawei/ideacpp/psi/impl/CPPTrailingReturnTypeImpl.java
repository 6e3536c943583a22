/*
 * PSI element for a trailing return type whose accessors look up direct children by class;
 * behaviour beyond these lookups comes from the mixin superclass.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPTrailingReturnType;
import com.huawei.ideacpp.psi.CPPTrailingTypeSpecifierSeq;
import com.huawei.ideacpp.psi.mixin.CPPTrailingReturnTypeMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPTrailingReturnTypeImpl extends CPPTrailingReturnTypeMixin implements CPPTrailingReturnType {

  public CPPTrailingReturnTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPAbstractDeclarator getAbstractDeclarator() {
    // Only direct children are searched and only the first match is returned, so the result is
    // null when no abstract declarator sits directly under this node.
    return PsiTreeUtil.getChildOfType(this, CPPAbstractDeclarator.class);
  }

  @Override
  @Nullable
  public CPPTrailingTypeSpecifierSeq getTrailingTypeSpecifierSeq() {
    return PsiTreeUtil.getChildOfType(this, CPPTrailingTypeSpecifierSeq.class);
  }

}
