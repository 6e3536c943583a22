/*
 * Wraps an ext location directive, with logic from CPPExtLocationDirectiveMixin, and exposes its
 * digit and string tokens. These are leaf tokens returned as plain PsiElement, so they are matched
 * by element type with findChildByType rather than by class.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPExtLocationDirective;
import com.huawei.ideacpp.psi.mixin.CPPExtLocationDirectiveMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPExtLocationDirectiveImpl extends CPPExtLocationDirectiveMixin implements CPPExtLocationDirective {

  public CPPExtLocationDirectiveImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public PsiElement getExtLocationDigit() {
    return findChildByType(CPPElementTypes.EXT_LOCATION_DIGIT);
  }

  @Override
  @Nullable
  public PsiElement getExtLocationStr() {
    // Looked up independently of the digit, so either token, both or neither may be present, and
    // each null must be checked separately.
    return findChildByType(CPPElementTypes.EXT_LOCATION_STR);
  }

}
